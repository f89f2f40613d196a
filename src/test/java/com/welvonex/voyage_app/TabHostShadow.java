package com.welvonex.voyage_app;

import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Robolectric's ShadowTabHost finds the TabWidget only through the activity, so it is null while
 * MainFragment builds its FragmentTabHost (not yet attached) and getTabWidget().setDividerDrawable
 * fails. This shadow looks in the tab host itself, as the real TabHost does. Registered for the
 * package's tests in com/welvonex/voyage_app/robolectric.properties.
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowTabHost {

	@RealObject
	private TabHost host;

	@Implementation
	@Override
	protected TabWidget getTabWidget() {
		return (TabWidget) host.findViewById(android.R.id.tabs);
	}
}
