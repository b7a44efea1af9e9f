package com.ralsarex.model;

/**
 * One home screen section. HomeActivity keeps a list of these (sectionsList), but nothing fills or
 * reads it yet, so it holds no fields.
 */
public class SectionsVo {
}
