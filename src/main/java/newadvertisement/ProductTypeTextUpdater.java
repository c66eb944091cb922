/*
 * Takes the product type chosen in a picker and records it on NewAdvertisementActivity, with the
 * name in the product type label and the id in productTypeId.
 */
package newadvertisement;

import android.annotation.SuppressLint;

import com.lorvalix.app.advertisement.submit.NewAdvertisementActivity;

import listeners.PickerDismissListener;

public final class ProductTypeTextUpdater implements PickerDismissListener {
       /**
        * The activity is given at construction and never replaced, so every choice from this
        * picker updates that one screen.
        */
       public final NewAdvertisementActivity activity;

       @SuppressLint("SetTextI18n")@Override
        public void onItemSelected(int id, String name, boolean b) {
           // A null name leaves both the label and productTypeId unchanged. The boolean argument
           // is never read here.
           if (name != null) {
               this.activity.productTypeTextView.setText(name + "");
               activity.productTypeId = id;
           }
        }

       public ProductTypeTextUpdater(NewAdvertisementActivity newAdvertisementActivity) {
           this.activity = newAdvertisementActivity;
       }
   }
