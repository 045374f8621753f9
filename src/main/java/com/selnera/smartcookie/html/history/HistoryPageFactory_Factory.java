/*
 * Supplies a new HistoryPageFactory on each get call and resolves its four providers only then;
 * the constructor just stores them.
 */
package com.selnera.smartcookie.html.history;

import android.app.Application;
import android.content.res.Resources;

import history.HistoryDatabase;

import javax.inject.Provider;

import page.PageStyle;

public final class HistoryPageFactory_Factory implements Provider<HistoryPageFactory> {
    final Provider<PageStyle> pageStyle;
    final Provider<Application> application;
    final Provider<HistoryDatabase> historyRepository;
    final Provider<Resources> resources;

    public HistoryPageFactory_Factory(Provider<PageStyle> pageStyle, Provider<Application> application, Provider<HistoryDatabase> historyRepository, Provider<Resources> resources) {
        this.pageStyle = pageStyle;
        this.application = application;
        this.historyRepository = historyRepository;
        this.resources = resources;
    }

    @Override
    public HistoryPageFactory get() {
        // Order follows the HistoryPageFactory constructor, page style first; the four types all
        // differ, so a misordering won't compile.
        return new HistoryPageFactory(pageStyle.get(), application.get(), historyRepository.get(), resources.get());
    }
}
