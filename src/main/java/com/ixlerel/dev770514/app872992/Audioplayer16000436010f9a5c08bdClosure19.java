package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

final class Audioplayer16000436010f9a5c08bdClosure19
    implements Runnable
{

    final Audioplayer_1600043601_0f9a5c08bd this$0;

    Audioplayer16000436010f9a5c08bdClosure19(Audioplayer_1600043601_0f9a5c08bd audioplayer_1600043601_0f9a5c08bd)
    {
        super();
        this$0 = audioplayer_1600043601_0f9a5c08bd;
    }

    @Override
    public final void run()
    {
        this$0.removeDialog(3);
        Toast.makeText(this$0, R.string.unable_to_get_track_info, 1).show();
    }
}
