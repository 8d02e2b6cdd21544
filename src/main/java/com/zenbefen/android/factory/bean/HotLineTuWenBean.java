package com.zenbefen.android.factory.bean;

/**
 * A post (text and pictures) of a hotline department, as HotLineDepartmentBean lists them.
 */
public class HotLineTuWenBean extends HotLineDataBean {
}
