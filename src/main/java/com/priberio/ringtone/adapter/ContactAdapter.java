/*
 * Reads the device contacts that have phone numbers from the Contacts provider once, at
 * construction, and shows them as name and phone rows. Each phone number becomes its own entry, so
 * a contact with several numbers gives several rows. arrContactTemp holds the full load and
 * arrContact holds what is displayed. filter rebuilds arrContact from arrContactTemp by a
 * case-insensitive name match. A tap on a row's ll_on_click area reports the holder's adapter
 * position, which getItem resolves against the filtered list.
 */
package com.priberio.ringtone.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priberio.ringtone.R;
import com.priberio.ringtone.model.ItemContact;

import java.util.ArrayList;
import java.util.Locale;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> {
    private static final String TAGG = ContactAdapter.class.getSimpleName();

    private Context context;

    /**
     * The displayed list, which filter rewrites; positions given to the listener and to getItem
     * index into it.
     */
    private ArrayList<ItemContact> arrContact = new ArrayList<>();
    /**
     * The full load, filled once in the constructor; filter only reads it, so clearing a filter
     * restores every contact.
     */
    private ArrayList<ItemContact> arrContactTemp = new ArrayList<>();

    private OnClickItemContactListener onClickItemContactListener;

    /**
     * The provider is queried on the calling thread during construction, which needs the
     * READ_CONTACTS permission to already be granted.
     */
    public ContactAdapter(Context context) {
        this.context = context;
        arrContact.addAll(getContactList());
        // Both lists hold the same ItemContact objects; only the lists themselves are separate.
        arrContactTemp.addAll(arrContact);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ItemContact itemContact = arrContact.get(position);

        holder.tvName.setText(itemContact.getName());
        holder.tv_phone.setText(itemContact.getPhone());
    }

    @Override
    public int getItemCount() {
        return arrContact.size();
    }

    /**
     * Resolves a position against the filtered list, so it matches what the user tapped.
     */
    public ItemContact getItem(int position) {
        return arrContact.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvName;
        private TextView tv_phone;
        private LinearLayout llOnClick;

        public ViewHolder(View itemView) {
            super(itemView);
            llOnClick = itemView.findViewById(R.id.ll_on_click);
            // Only the ll_on_click child gets the listener, so taps on the row outside that area
            // are not reported.
            llOnClick.setOnClickListener(this);
            tvName = itemView.findViewById(R.id.tv_contact_name);
            tv_phone = itemView.findViewById(R.id.tv_phone);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_on_click:
                    // getAdapterPosition gives the row's current place in the adapter, or
                    // NO_POSITION (-1) while RecyclerView has updates pending.
                    if (onClickItemContactListener != null)
                        onClickItemContactListener.onClickItemContact(getAdapterPosition());
            }
        }
    }

    public void setOnClickItemContactListener(OnClickItemContactListener onClickItemContactListener) {
        this.onClickItemContactListener = onClickItemContactListener;
    }

    public interface OnClickItemContactListener {
        void onClickItemContact(int position);
    }

    private ArrayList<ItemContact> getContactList() {
        ArrayList<ItemContact> contactArrayList = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        // A null projection returns every column of each contact.
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

        if ((cur != null ? cur.getCount() : 0) > 0) {
            while (cur != null && cur.moveToNext()) {
                String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                // HAS_PHONE_NUMBER above zero means the contact has at least one number; other
                // contacts skip the second query entirely.
                if (cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                    // One phone query per contact, bound to its _ID; every number row becomes an
                    // entry carrying the contact's display name.
                    Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    while (pCur.moveToNext()) {
                        String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        contactArrayList.add(new ItemContact(name, phoneNo));
                    }
                    pCur.close();
                }
            }
        }
        if (cur != null) cur.close();

        return contactArrayList;
    }

    /**
     * The text and each name are lowercased with the default locale, so "an" matches both "Anna"
     * and "Dan". An empty text restores the full list.
     */
    public void filter(String text) {
        text = text.toLowerCase(Locale.getDefault());

        arrContact.clear();
        if (text.length() == 0) arrContact.addAll(arrContactTemp);
        else {
            for (ItemContact itemContact : arrContactTemp) {
                if (itemContact.getName().toLowerCase(Locale.getDefault()).contains(text))
                    arrContact.add(itemContact);
            }
        }
        // Redraws the whole list, since any number of rows may have been added or removed.
        notifyDataSetChanged();
    }
}
