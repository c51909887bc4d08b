package com.yunos.lifeservice.hsf.model;

/**
 * Page query over one service app's message stream: the same fields as BrowseQueryModel (app id,
 * the gmt cursor to page back from, -1 for the newest, page number and page size), under the
 * name the service-app interface takes.
 */
public class StreamSearchModel extends BrowseQueryModel {

    private static final long serialVersionUID = 1L;
}
