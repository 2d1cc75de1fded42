package com.bramerex.ananduarkaj.Hey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.bramerex.ananduarkaj.Hey.Adapters.GiftGridAdapter;
import com.bramerex.ananduarkaj.Hey.Model.Gift;
import com.bramerex.ananduarkaj.Hey.Utils.AppBackgroundTask;
import com.bramerex.ananduarkaj.Hey.Utils.ReceiverCallback;

import java.util.ArrayList;

/**
 * Bottom sheet that sends a gift to one user: a tap picks a gift in the grid, and the send button
 * hands the user id and the gift id to task 23.
 */
public class ChatStarter extends BottomSheetDialogFragment {

    /**
     * Needed by the framework to recreate the sheet; the user id survives in the arguments.
     */
    public ChatStarter() { }

    public ChatStarter(String userId) {
        Bundle args = new Bundle();
        args.putString("userid", userId);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_send_gift, container, false);
        // Gift ids are the ids AvatarImages and GiftShow know; the price is in coins.
        final ArrayList<Gift> gifts = new ArrayList<>();
        gifts.add(new Gift(1, AvatarImages.getDrawableRes(1), "10 Coins"));
        gifts.add(new Gift(2, AvatarImages.getDrawableRes(2), "20 Coins"));
        gifts.add(new Gift(3, AvatarImages.getDrawableRes(3), "30 Coins"));
        gifts.add(new Gift(4, AvatarImages.getDrawableRes(4), "50 Coins"));
        gifts.add(new Gift(5, AvatarImages.getDrawableRes(5), "100 Coins"));
        final GiftGridAdapter adapter = new GiftGridAdapter(getContext(), gifts);
        GridView grid = view.findViewById(R.id.gift_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View cell, int position, long id) {
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
            }
        });
        view.findViewById(R.id.send_gift_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = adapter.getSelectedPosition();
                if (position == -1) {
                    Toast.makeText(getContext(), "Pick a gift first", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Task 23 reports nothing back, so the sheet closes once the gift is handed on.
                new AppBackgroundTask().execute(23, getContext(), new ReceiverCallback() {
                    @Override
                    public void onAction() {
                    }

                    @Override
                    public void onValue(Object value) {
                    }

                    @Override
                    public void onFlag(boolean flag) {
                    }
                }, getArguments().getString("userid"), gifts.get(position).getGiftid());
                Toast.makeText(getContext(), "Gift sent", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
        return view;
    }
}
