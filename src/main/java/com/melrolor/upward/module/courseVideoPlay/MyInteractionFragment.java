package com.melrolor.upward.module.courseVideoPlay;

/**
 * 我的发布 tab of the video lesson: the user's own posts on the course, as the 互动 tab shows all of them.
 */
public class MyInteractionFragment extends InteractionFragment {
    @Override
    protected int loadedCode() {
        return 69666;
    }

    @Override
    protected int failedCode() {
        return 69683;
    }

    @Override
    protected boolean onlyMine() {
        return true;
    }

    @Override
    protected String emptyText() {
        return "你还没有发布过互动";
    }
}
