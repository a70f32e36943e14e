package com.avos.avoscloud;

/**
 * Stand-in for AVOS Cloud's push SDK: called when an installation has been saved (null on success).
 */
public abstract class SaveCallback {
    public abstract void done(AVException e);
}
