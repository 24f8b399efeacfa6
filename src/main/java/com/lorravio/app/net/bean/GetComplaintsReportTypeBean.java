package com.lorravio.app.net.bean;

/**
 * Reply of getJubaoTypeList: the report type the app files complaints under.
 */
public class GetComplaintsReportTypeBean extends BaseBean {
    private ComplaintsReportTypeBean data;

    public ComplaintsReportTypeBean getData() {
        return data;
    }
}
