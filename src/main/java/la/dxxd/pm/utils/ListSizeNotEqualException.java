/*
 * A checked exception signalling that two lists expected to match in size do not; it only carries
 * a message.
 */
package la.dxxd.pm.utils;

/**
 * 列表大小不相等的异常
 */
public class ListSizeNotEqualException extends Exception {
    public ListSizeNotEqualException(String detailMessage) {
        super(detailMessage);
    }
}
