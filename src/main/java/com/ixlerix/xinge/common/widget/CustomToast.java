/*
 * Shows a short toast, centred on screen, whose custom layout carries an icon resource and a
 * message. Extending View serves here only to hold the Context, and each makeText call inflates a
 * fresh layout and shows it at once.
 */
package com.ixlerix.xinge.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlerix.xinge.R;

public class CustomToast extends View
{

  private Context context;

  public CustomToast(Context context)
  {
    super(context);
    this.context = context;
  }

  public void makeText(int iconRes, String message)
  {
    View localView = View.inflate(this.context, R.layout.common_toast_item, null);
    ((ImageView)localView.findViewById(R.id.toastIcon)).setImageResource(iconRes);
    ((TextView)localView.findViewById(R.id.middletext)).setText(message);
    Toast localToast = new Toast(this.context);
    localToast.setView(localView);
    // Duration 0 is Toast.LENGTH_SHORT.
    localToast.setDuration(0);
    localToast.setGravity(Gravity.CENTER, 0, 0);
    localToast.show();
  }
}
