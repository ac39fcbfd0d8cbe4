package com.ixlevio.reports.model

/**
 * A report card the user tapped; cardType selects the report to open.
 */
class ReportCardData(val cardType: Int?)
