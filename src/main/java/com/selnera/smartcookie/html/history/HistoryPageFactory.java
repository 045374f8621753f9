/*
 * Keeps the page style, Application, history store and Resources as final fields, each assigned
 * once by the constructor.
 */
package com.selnera.smartcookie.html.history;

import android.app.Application;
import android.content.res.Resources;

import history.HistoryDatabase;

import page.PageStyle;

public class HistoryPageFactory {
    final PageStyle pageStyle;
    final Application application;
    final HistoryDatabase historyRepository;
    final Resources resources;

    /**
     * Page style comes first here, while the other page factories take the Application first.
     */
    public HistoryPageFactory(PageStyle pageStyle, Application application, HistoryDatabase historyRepository, Resources resources) {
        this.pageStyle = pageStyle;
        this.application = application;
        this.historyRepository = historyRepository;
        this.resources = resources;
    }
}
