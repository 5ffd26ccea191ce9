/*
 * Downloader listener tied to one player and one audio item: a successful lookup is passed with
 * that item to the player's static track-info dialog method, while errors only matter for two
 * statuses.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer159897009574e0378b0aClosure16 implements Downloader.ResultListener {
      final Audioplayer_1598970095_74e0378b0a outer;
      final AudioItem audioItem;

      Audioplayer159897009574e0378b0aClosure16(final Audioplayer_1598970095_74e0378b0a audioplayer,
            final AudioItem audioItem) {
         this.outer = audioplayer;
         this.audioItem = audioItem;
      }

      @Override
      public final void onResult(final LookupResult lookupResult) {
         Audioplayer_1598970095_74e0378b0a.showTrackInfoDialog(outer, audioItem, lookupResult);
      }

      @Override
      public final void onError(final String html, final int status) {
         // Any other status is ignored; for -3 or -1 the returned HTML replaces whatever
         // lastBadHtml held before.
         if (status == -3 || status == -1) {
            outer.lastBadHtml = html;
         }
      }
   }
