package com.evleria.app.activity.base;

/**
 * Base of the screens with a title bar under a coloured status bar. BaseActivity already does the
 * status bar adaptation, so this adds nothing of its own.
 */
public class BaseStatusActivity extends BaseActivity {
}
