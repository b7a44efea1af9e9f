package com.ralsarex.activity;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.Objects;

import p8.a0_2;
import p8.q0_2;
import p8.t_2;
import p8.w0_2;

import r5.n_2;

import v3.h1_2;

public final class PlayerOptionsClickListener implements View.OnClickListener {
    /**
     * 0 expects a RelativeLayout target, and any other value expects the j_2 holder.
     */
    public final int variant;
    public final Object target;

    public PlayerOptionsClickListener(Object target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.variant) {
            case 0:
                WindowActivity.hideLayout((RelativeLayout) this.target, view);
                return;
            default: {
                com.google.android.exoplayer2.ui.d.j_2 holder = (com.google.android.exoplayer2.ui.d.j_2) this.target;
                h1_2 player = holder.this$0$.m0;
                // With no player attached the click does nothing and the popup stays open.
                if (player != null) {
                    n_2 parameters = player.M();
                    h1_2 currentPlayer = holder.this$0$.m0;
                    n_2.a_2 parametersBuilder = parameters.b();
                    // Builds a set of the current types plus type 3.
                    t_2.a_2 setBuilder = new a0_2.a_2<>();
                    a0_2<Integer> trackTypes = parameters.T;
                    Objects.requireNonNull(trackTypes);
                    setBuilder.d(trackTypes);
                    Integer addedType = 3;
                    Objects.requireNonNull(addedType);
                    setBuilder.c(addedType);
                    int size = setBuilder.b;
                    a0_2 updatedTypes;
                    // The immutable set form is chosen by size: the shared empty set for 0, a
                    // single-element set for 1, and otherwise a0_2.w built from the builder's
                    // array.
                    if (size != 0) {
                        if (size != 1) {
                            updatedTypes = a0_2.w(size, setBuilder.a);
                            setBuilder.b = updatedTypes.size();
                            setBuilder.c = true;
                        } else {
                            Object element = setBuilder.a[0];
                            Objects.requireNonNull(element);
                            int unusedValue = a0_2.c;
                            updatedTypes = new w0_2<>(element);
                        }
                    } else {
                        int unusedValue = a0_2.c;
                        updatedTypes = q0_2.E;
                    }
                    // The new parameters go to the player read again from m0. The popup H0 is
                    // dismissed only after that call returns.
                    currentPlayer.K(parametersBuilder.d(updatedTypes).a());
                    holder.this$0$.H0.dismiss();
                }
                return;
            }
        }
    }
}
