package com.melrolor.upward.beans.Leson;

/**
 * One audio entry of a course preview (预听). The code only counts these entries.
 */
public class AudioDetailBean {
}
