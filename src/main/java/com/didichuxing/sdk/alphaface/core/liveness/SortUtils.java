package com.didichuxing.sdk.alphaface.core.liveness;

import java.util.List;

public class SortUtils {
  /**
   * Adds the picture while the list holds fewer than maxSize entries; otherwise replaces
   * the lowest-scored entry if the new picture scores higher.
   */
  public static void addTopScoredPic(double centerX, double centerY, double score, byte[] compressed, int width,
                                     int height, int maxSize, List<ILivenessCallback.PicWithScore> pics) {
    ILivenessCallback.PicWithScore pic = new ILivenessCallback.PicWithScore();
    pic.centerX = centerX;
    pic.centerY = centerY;
    pic.score = score;
    pic.imageData = compressed;
    pic.width = width;
    pic.height = height;
    if (pics.size() < maxSize) {
      pics.add(pic);
    } else {
      // Find the index of the lowest score
      double lowestScore = pics.get(0).score;
      int lowestIndex = 0;
      int index = 0;
      for (ILivenessCallback.PicWithScore existingPic : pics) {
        // Strict < means the first of several equal lowest scores is the one replaced.
        if (existingPic.score < lowestScore) {
          lowestScore = existingPic.score;
          lowestIndex = index;
        }
        index++;
      }
      // Replace if new score is higher
      if (pic.score > lowestScore) {
        pics.set(lowestIndex, pic);
      }
    }
  }
}
