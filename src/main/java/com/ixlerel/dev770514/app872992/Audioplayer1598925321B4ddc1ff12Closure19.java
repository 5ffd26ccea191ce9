/*
 * Runnable that removes dialog 3 and shows a long toast saying track info could not be fetched,
 * using the owner as the toast's Context.
 */
package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

final class Audioplayer1598925321B4ddc1ff12Closure19 implements Runnable {
    final Audioplayer_1598925321_b4ddc1ff12 owner;

    Audioplayer1598925321B4ddc1ff12Closure19(Audioplayer_1598925321_b4ddc1ff12 owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        owner.removeDialog(3);
        Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
