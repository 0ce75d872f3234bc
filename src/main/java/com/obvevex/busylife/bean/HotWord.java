package com.obvevex.busylife.bean;

/**
 * A search hot word; RequestHotWord holds a list of them.
 */
public class HotWord {
}
