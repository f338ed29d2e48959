package com.brinevia.passenger.ui.activites;

/**
 * The crowd projects' detail page; same extras as WebViewActivity ("data_1" title, "data_2" URL).
 */
public class CrowdTourDetailWebViewActivity extends WebViewActivity {
}
