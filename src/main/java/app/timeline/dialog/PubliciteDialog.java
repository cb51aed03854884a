/*
 * Shows a sponsored content as a full image in a dialog and records a view of it each time the
 * dialog is shown. The image arrives Base64-encoded in the Publicite's content and is decoded to a
 * bitmap in onCreate. show() counts the view against today's date through AppUtils when
 * shouldRecordView is set.
 */
package app.timeline.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import app.tables.AppUtils;
import app.model.CalendarDate;
import core.ui.click.DismissClickListener;

import mg.startapps.helloiscam.R;
import mg.startapps.helloiscam.models.Publicite;

public class PubliciteDialog extends Dialog
{
    public  Publicite publicite;
    /**
     * True from the constructor; callers can clear it before show() to display the ad without
     * counting a view.
     */
    public  boolean   shouldRecordView;

    public PubliciteDialog(Context context, Publicite pub)
    {
        super(context);

        publicite = pub;
        shouldRecordView = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_publicite);
        // Touches outside the dialog do not close it, so the close button is the on-screen way
        // out.
        setCanceledOnTouchOutside(false);

        // obtenir la vue de fermeture et d'image
        View close = findViewById(R.id.close_button);
        ImageView image = findViewById(R.id.image);

        // fermer la boîte de dialogue au clic
        View.OnClickListener listener = new DismissClickListener(this);
        close.setOnClickListener(listener);

        // obtenir l'image sous forme de tableau d'octets
        byte[] bytes = Base64.decode(publicite.getContenu(), Base64.DEFAULT);

        // changer le design avec cette image
        Bitmap decodedBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        image.setImageBitmap(decodedBitmap);
    }

    @Override
    public void show()
    {
        super.show();

        if (shouldRecordView == true)
        {
            // on ajoute une vue à cette publicité
            CalendarDate today = new CalendarDate();
            AppUtils.recordView(getContext(), today, publicite);
        }
    }
}
