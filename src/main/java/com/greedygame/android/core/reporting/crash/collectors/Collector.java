package com.greedygame.android.core.reporting.crash.collectors;

import com.greedygame.android.core.reporting.crash.ReportField;
import com.greedygame.android.core.reporting.crash.model.Element;

/**
 * Base of the collectors. Each one fills the report fields it was built with.
 */
abstract class Collector {

    private final ReportField[] mReportFields;

    Collector(ReportField... reportFields) {
        mReportFields = reportFields;
    }

    /**
     * The fields this collector fills.
     */
    ReportField[] canHandle() {
        return mReportFields;
    }

    abstract Element collect(ReportField field);
}
