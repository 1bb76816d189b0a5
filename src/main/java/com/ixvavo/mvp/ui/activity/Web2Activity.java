/*
 * Shows the web layout through xUtils content-view injection and adds no behaviour.
 */
package com.ixvavo.mvp.ui.activity;

import com.ixvavo.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_web)
public class Web2Activity extends BaseActivity {

}
