/*
 * Drives the step sequence of a read-aloud session, one page at a time: play the original, record,
 * play the recording back, then decide whether to move to the next page. startRead builds a
 * ReadCtrlBean holding one ReadActionBean per item, and the other methods read that bean, so
 * startRead comes first. Callers report progress through incrementCurrentCount and
 * updateHighFraction, then call runCurrentStep. runCurrentStep looks at the current page's step
 * number and issues the next command through the single ReadControlListener. The enum constant
 * makes the controller and its state one shared instance.
 */
package com.melrolor.upward.managers;

import com.melrolor.upward.beans.ReadActionBean;
import com.melrolor.upward.beans.ReadContentBean;
import com.melrolor.upward.beans.ReadCtrlBean;
import com.melrolor.upward.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟读流程控制：按当前页的步骤依次下发播放原文、录音、播放录音、下一页的命令
 */
public enum ReadController {
    /**
     * The single enum constant is the only instance, so every screen shares one readCtrl and one
     * listener.
     */
    INSTANCE; // 枚举单例

    private ReadCtrlBean readCtrl;
    /**
     * Only one listener is held; setListener replaces any earlier one, and a null listener
     * silently drops commands while steps still advance.
     */
    private ReadControlListener listener;

    public interface ReadControlListener {
        void executeNextPage(int page); // 执行下一页

        void executeRecord(); // 执行录音

        void executePlayOriginal(int position); // 播放原文

        void executePlayRead(String readUrl); // 播放录音
    }

    /**
     * 页面滚动的总流程
     */
    public void runCurrentStep() {
        // A current page past the last action does nothing.
        if (readCtrl.getCurrentPage() >= readCtrl.getActions().size()) {
            return;
        }
        // 属于纯粹的命令发布者
        ReadActionBean currentAction = readCtrl.getActions().get(readCtrl.getCurrentPage()); // 当前的准确动作
        // The step records which command was last issued, so the next call, made after that
        // command finishes, picks the following one. A step whose auto flag is false issues
        // nothing and stays put until the caller changes it.
        switch (currentAction.getCurrentStep()){
            case 0: // 页面刚刚初始化
                if (currentAction.isAutoPlayOriginal()){
                    currentAction.setCurrentStep(1);
                    if (listener != null) {
                        listener.executePlayOriginal(currentAction.getStartPosition());
                    }
                }
                break;
            case 1: // 播放原文结束
                if (currentAction.isAutoRecord()){
                    if (listener != null) {
                        listener.executeRecord();
                    }
                    currentAction.setCurrentStep(2);
                }
                break;
            case 2: // 录音结束
                if (currentAction.isAutoPlayRead()){ // 自动播放录音
                    if (listener != null) {
                        listener.executePlayRead(currentAction.getReadUrl());
                    }
                    currentAction.setCurrentStep(3);
                }else { // 不自动播放录音，先判断是否达标
                    // A pass needs a score of at least passFraction and currentCount strictly above
                    // repeatCount, e.g. repeatCount 5 needs currentCount 6. With Integer.MAX_VALUE
                    // the count test can never pass.
                    if (currentAction.getHighFraction() >= currentAction.getPassFraction() && currentAction.getCurrentCount() > currentAction.getRepeatCount()) {
                        // On the last page a pass issues nothing, so the session ends there.
                        if (readCtrl.getCurrentPage() < readCtrl.getActions().size() - 1){
                            if (listener != null) {
                                listener.executeNextPage(readCtrl.getCurrentPage() + 1);
                            }
                        }
                    }else {// 不达标
                        // A failed attempt restarts the page. With autoPlayOriginal on, the
                        // recursive call replays the original at once; with it off, step 0 issues
                        // nothing.
                        currentAction.setCurrentStep(0);
                        runCurrentStep();
                    }
                }
                break;
            case 3: // 播放录音结束
                // Same rule as step 2. With passFraction 0 any score passes the score test.
                if (currentAction.getHighFraction() >= currentAction.getPassFraction() && currentAction.getCurrentCount() > currentAction.getRepeatCount()) { // 达标
                    if (readCtrl.getCurrentPage() < readCtrl.getActions().size() - 1){
                        if (listener != null) {
                            listener.executeNextPage(readCtrl.getCurrentPage() + 1);
                        }
                    }
                }else { // 不达标
                    currentAction.setCurrentStep(0);
                    runCurrentStep();
                }
                break;
        }
    }

    /**
     * Page indexes above the last action are ignored. Every page's step, attempt count and best
     * score are reset, not just the target page.
     */
    public void resetToPage(int page) {
        if (page > readCtrl.getActions().size() - 1) return;
        readCtrl.setCurrentPage(page);
        for (ReadActionBean action : readCtrl.getActions()) {
            action.setCurrentStep(0);
            action.setCurrentCount(1);
            action.setHighFraction(0);
        }
        runCurrentStep();
    }

    /**
     * Changes the step without issuing any command; the caller decides when to call
     * runCurrentStep.
     */
    public void setCurrentStep2(int step) {
        if (readCtrl.getCurrentPage() >= readCtrl.getActions().size()) {
            return;
        }
        ReadActionBean currentAction = readCtrl.getActions().get(readCtrl.getCurrentPage()); // 当前的准确动作
        currentAction.setCurrentStep(step);
    }

    /**
     * 当前页从第一步重新开始
     */
    public void restartCurrentStep(){
        if (readCtrl.getCurrentPage() >= readCtrl.getActions().size()) {
            return;
        }
        ReadActionBean currentAction = readCtrl.getActions().get(readCtrl.getCurrentPage()); // 当前的准确动作
        currentAction.setCurrentStep(0);
        runCurrentStep();
    }

    /**
     * Each finished recording adds one; the count starts at 1, so after two recordings it is 3.
     */
    public void incrementCurrentCount(){
        if (readCtrl.getCurrentPage() >= readCtrl.getActions().size()) {
            return;
        }
        ReadActionBean currentAction = readCtrl.getActions().get(readCtrl.getCurrentPage()); // 当前的准确动作
        currentAction.setCurrentCount(currentAction.getCurrentCount() + 1);
    }

    public void setListener(ReadControlListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the best score for the page; for example, scores 70, 85, 60 leave 85.
     */
    public void updateHighFraction(int fraction) {
        if (readCtrl.getCurrentPage() >= readCtrl.getActions().size()) {
            return;
        }
        ReadActionBean currentAction = readCtrl.getActions().get(readCtrl.getCurrentPage());
        if (fraction > currentAction.getHighFraction()) {
            currentAction.setHighFraction(fraction);
        }
    }

    /**
     * @param readType 4种类型
     */
    public void startRead(int readType, int currentPage, List<ReadContentBean.DataBean.ReadItemsBean> readItems){
        // Replaces any previous session entirely, including steps, counts and scores.
        readCtrl = createCtrlBean(readType, currentPage, readItems);
        // Passes the same timeout stored on the bean to the evaluator.
        SpeechEvaluator.INSTANCE.setSilenceTimeout(readCtrl.getTimeout());
    }

    /**
     * 按朗读类型生成每页的动作配置，类型4读取高级设置
     */
    private ReadCtrlBean createCtrlBean(int readType, int currentPage, List<ReadContentBean.DataBean.ReadItemsBean> readItems) {
        boolean autoRecord = false; // 自动录音
        boolean playOriginal = false; // 播放原文
        boolean playRead = false; // 自动播放录音
        // Integer.MAX_VALUE means the count test never passes, so pages do not auto-advance.
        int repeatCount = Integer.MAX_VALUE; // 重复次数
        int passFraction = 0; // 每次通过的分数
        int itemPassFraction = 80;// 默认80分
        // Only type 1 keeps this value; types 2 to 4 set 2.
        int timeout = 302;
        switch (readType) {
            case 1:
                itemPassFraction = 80;
                break;
            // Every auto step is on and passFraction stays 0, so any score passes and only the
            // count gates advancing.
            case 2:
                timeout = 2;
                autoRecord = true;
                playOriginal = true;
                playRead = true;
                repeatCount = 5;
                itemPassFraction = 80;
                break;
            case 3:
                timeout = 2;
                autoRecord = true;
                playOriginal = true;
                playRead = true;
                repeatCount = 5;
                passFraction = 80;
                itemPassFraction = 80;
                break;
            // Values come from stored preferences, and each flag falls back to the default given
            // in its get call.
            case 4: // 高级设置
                Boolean isPlayOriginal = (Boolean)SpUtils.get("playOriginal", true);
                Boolean isAutoRecord = (Boolean)SpUtils.get("autoRecord", true);
                Boolean isPlayRead = (Boolean)SpUtils.get("playRead", true);
                boolean autoNext = (Boolean)SpUtils.get("autoNext", true);
                boolean readRecord = (Boolean)SpUtils.get("readRepeat", false);
                //是否开启自动录音
                autoRecord = isAutoRecord;
                //是否播放原文
                playOriginal = isPlayOriginal;
                //是否播放录音
                playRead = isPlayRead;
                //是否自动下一句
                if (autoNext) {
                    //自动下一句后提交单句的分数
                    passFraction = (int)SpUtils.get("passFraction", 80);
                    // With autoNext on and readRepeat off, repeatCount becomes 0. Count 1 is
                    // already above 0, so the page advances as soon as the best score reaches
                    // passFraction, 80 by default.
                    itemPassFraction = passFraction;
                }
                //否则提交的评分条件默认为80逾越的分数
                else {
                    passFraction = 0;
                    itemPassFraction = 80;
                }
                //是否设置重复历练
                if (readRecord) {
                    // With readRepeat on and autoNext off, passFraction is 0 and the default count
                    // of 2 means the page advances at currentCount 3. With both off, the later
                    // line sets repeatCount to Integer.MAX_VALUE.
                    repeatCount = (Integer)SpUtils.get("readRepeatCount", 2);
                } else {
                    repeatCount = 0;
                }
                //若设置了自动下一句或重复历练，则取重复历练的配置，若没有，则重复历练为MAX
                repeatCount = (autoNext || readRecord) ? repeatCount : Integer.MAX_VALUE;
                //语音超时时间为2
                timeout = 2;
                break;
            // Unknown types turn every auto step off, with repeatCount 0 and passFraction 0.
            default:
                repeatCount = 0;
                itemPassFraction = 0;
                break;
        }

        ReadCtrlBean bean = new ReadCtrlBean();
        bean.setCurrentPage(currentPage);
        bean.setTimeout(timeout);
        List<ReadActionBean> actions = new ArrayList<>();
        bean.setActions(actions);
        // Every action gets the same settings; only its page index and start position differ.
        for (int i = 0; i < readItems.size(); i++) {
            ReadContentBean.DataBean.ReadItemsBean item = readItems.get(i);
            item.setThisTimeCount(0);
            // Each item also gets itemPassFraction and a zeroed thisTimeCount. itemPassFraction
            // can differ from the action's passFraction; for type 2, for example, it is 80 and
            // passFraction is 0.
            item.setPassFraction(itemPassFraction);

            ReadActionBean action = new ReadActionBean();
            actions.add(action);
            action.setCurrentPage(i);
            action.setStartPosition(item.getReadItemStartMs());
            action.setAutoPlayOriginal(playOriginal);
            action.setAutoRecord(autoRecord);
            action.setAutoPlayRead(playRead);
            action.setRepeatCount(repeatCount);
            action.setPassFraction(passFraction);
            // attempts count from 1, as resetToPage sets them
            action.setCurrentCount(1);
        }
        return bean;
    }

    /**
     * Page 0 stands for every page because all actions share one passFraction.
     */
    public int getFirstPassFraction() {
        return readCtrl.getActions().get(0).getPassFraction();
    }

    /**
     * Returns 0 when no session exists or it has no pages.
     */
    public int getFirstRepeatCount() {
        if (readCtrl != null) {
            List<ReadActionBean> actions = readCtrl.getActions();
            if (actions != null && !actions.isEmpty()) {
                return actions.get(0).getRepeatCount();
            }
        }
        return 0;
    }

    /**
     * Reads the best score of any page, not only the current one.
     */
    public int getHighFractionAt(int currentPage) {
        return readCtrl.getActions().get(currentPage).getHighFraction();
    }
}
