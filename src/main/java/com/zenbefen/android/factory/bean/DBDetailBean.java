package com.zenbefen.android.factory.bean;

/**
 * A cached reply of a detail page (or another keyed value): the same columns as DBListBean, in
 * a table of its own.
 */
public class DBDetailBean extends DBListBean {
}
