package ch.elvinix.florapp.ui.common.activity

/**
 * Base of the screens that show only dialogs over the screen below: no open or close animation.
 * Their manifest entry gives them the translucent theme AppTheme.Transparent.
 */
abstract class BaseTransparentActivity : BaseActivity(1)
