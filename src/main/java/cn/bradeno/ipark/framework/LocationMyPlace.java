/*
 * An activity that only runs the default onCreate and sets no content view.
 */
package cn.bradeno.ipark.framework;

import android.app.Activity;
import android.os.Bundle;

public class LocationMyPlace extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

}
