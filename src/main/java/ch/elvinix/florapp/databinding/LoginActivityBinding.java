/*
 * Inflates the login layout, and its private constructor finds the web view and the loading view
 * once.
 */
package ch.elvinix.florapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;

/**
 * The views of login_activity: the login page and the spinner shown while it loads.
 */
public final class LoginActivityBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final WebView web;

  @NonNull
  public final View loading;

  private LoginActivityBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    this.web = rootView.findViewById(R.id.web);
    this.loading = rootView.findViewById(R.id.loading);
  }

  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // The layout is inflated with no parent and is not attached, so the caller shows getRoot. The
    // layout's root must be a FrameLayout for the cast.
    return new LoginActivityBinding((FrameLayout) inflater.inflate(R.layout.login_activity, null, false));
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
