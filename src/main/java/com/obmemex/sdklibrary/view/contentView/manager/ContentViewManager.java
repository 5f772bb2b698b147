package com.obmemex.sdklibrary.view.contentView.manager;

import android.widget.FrameLayout;

import com.obmemex.sdklibrary.view.base.BaseContentView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Puts pages into the page area that a dialog registered under its name, and keeps the pages
 * shown there so that a page whose isCanBack() is true can go back to the one before it.
 */
public class ContentViewManager {
    private static volatile ContentViewManager mManager;
    private final Map<String, ContentHost> mHosts = new HashMap<String, ContentHost>();
    private final Map<String, LinkedList<BaseContentView>> mPages = new HashMap<String, LinkedList<BaseContentView>>();

    public interface ContentHost {
        FrameLayout getContentLayout();

        void onContentChanged(BaseContentView content, boolean canBack);
    }

    public static ContentViewManager instance() {
        if (mManager == null) {
            synchronized (ContentViewManager.class) {
                if (mManager == null) {
                    mManager = new ContentViewManager();
                }
            }
        }
        return mManager;
    }

    /**
     * Registers the dialog's page area with no pages in it.
     */
    public void register(String dialogName, ContentHost host) {
        mHosts.put(dialogName, host);
        mPages.put(dialogName, new LinkedList<BaseContentView>());
    }

    public void showContentIntoView(String dialogName, BaseContentView content) {
        mPages.get(dialogName).push(content);
        show(dialogName);
    }

    /**
     * Goes back to the previous page when the current one can go back; false when it cannot.
     */
    public boolean back(String dialogName) {
        LinkedList<BaseContentView> pages = mPages.get(dialogName);
        if (pages.size() < 2 || !pages.peek().isCanBack()) {
            return false;
        }
        pages.pop();
        pages.peek().onRefresh();
        show(dialogName);
        return true;
    }

    private void show(String dialogName) {
        LinkedList<BaseContentView> pages = mPages.get(dialogName);
        BaseContentView content = pages.peek();
        ContentHost host = mHosts.get(dialogName);
        host.getContentLayout().removeAllViews();
        host.getContentLayout().addView(content);
        host.onContentChanged(content, content.isCanBack() && pages.size() > 1);
    }
}
