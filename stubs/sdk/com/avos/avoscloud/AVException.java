package com.avos.avoscloud;

/**
 * Stand-in for AVOS Cloud's push SDK: the error type its callbacks receive.
 */
public class AVException extends Exception {
}
