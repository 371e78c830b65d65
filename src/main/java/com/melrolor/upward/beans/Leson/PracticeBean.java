package com.melrolor.upward.beans.Leson;

/**
 * The practice (练习) part of a course. The code only checks that it is present.
 */
public class PracticeBean {
}
