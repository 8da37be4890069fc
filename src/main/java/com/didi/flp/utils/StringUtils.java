/*
 * Formats fused location results for logs and packs them into Base64 strings for reporting. The
 * log methods forward to a static IBamaiLogInterface and drop their text while it is null. toCsv
 * and toStatusString build comma-separated lines and return an empty string if any step throws.
 * Each of the four encode methods fills an ExtendInfo builder from one location object plus flags,
 * serializes it, and returns the bytes as single-line URL-safe Base64. They share the rules for
 * VDR bearing, static state and angle difference, but differ in which position and source fields
 * they add.
 */
package com.didi.flp.utils;

import android.location.Location;
import android.util.Base64;

import com.didi.flp.IBamaiLogInterface;
import com.didi.flp.data_structure.InternalLocation;
import com.didi.flp.gnss.GnssAssistManager;
import com.didi.flp.gnss.GnssShadeIdentifyResult;
import com.didi.flp.protobuff.ExtendInfo;
import com.didi.flp.protobuff.ExtraVdrPos;
import com.didi.flp.v2.LocUtils;
import com.didi.vdr.entity.DidiVDRLocation;

public class StringUtils
{
    /**
     * Shared by every caller through static state; assign it before logging, and it stays until
     * replaced.
     */
    public static IBamaiLogInterface mLogInterface;

    public static void log(String content)
    {
        if (mLogInterface != null)
        {
            mLogInterface.log(content);
        }
    }

    public static void info(String content)
    {
        if (mLogInterface != null)
        {
            mLogInterface.info(content);
        }
    }

    /**
     * num is spliced into the pattern, so num 5 gives "%.5f" and 12.345678 becomes "12.34568"; the
     * default locale chooses the decimal separator.
     */
    public static String formatDouble(double double_value, int num)
    {
        return String.format("%." + num + "f", double_value);
    }

    public static String formatFloat(float float_value, int num)
    {
        return String.format("%." + num + "f", float_value);
    }

    /**
     * Fields are longitude and latitude (5 decimals), speed and bearing (2), time, accuracy (2),
     * then useflp. The three VDR fields are added only when VDR bearing or static status is
     * non-negative, so a line has seven or ten fields.
     */
    public static String toCsv(InternalLocation internalLocation, String logName, boolean useflp)
    {
        try
        {
            StringBuilder sb = new StringBuilder();
            sb.append(formatDouble(internalLocation.getLongitude(), 5));
            sb.append(",");
            sb.append(formatDouble(internalLocation.getLatitude(), 5));
            sb.append(",");
            sb.append(formatFloat(internalLocation.getSpeed(), 2));
            sb.append(",");
            sb.append(formatFloat(internalLocation.getBearing(), 2));
            sb.append(",");
            sb.append(internalLocation.getTime());
            sb.append(",");
            sb.append(formatFloat(internalLocation.getAccuracy(), 2));
            sb.append(",");
            sb.append(useflp);
            if (internalLocation.getVdrBearing() >= 0 || internalLocation.getStaticStatus() >= 0)
            {
                sb.append(",");
                sb.append(internalLocation.getVdrBearing());
                sb.append(",");
                sb.append(internalLocation.getVdrBearingConfidence());
                sb.append(",");
                sb.append(internalLocation.getStaticStatus());
            }
            return sb.toString();
        }
        catch (Throwable ex)
        {
        }
        return "";
    }

    /**
     * Starts with "nogps" for the vdr or inertial providers, "bad" for gps when isGpsBad is set,
     * and nothing otherwise. A comma is added before the VDR triple only when one of those words
     * precedes it, so a healthy gps fix yields just the three VDR values. A null provider throws
     * inside the try and yields "".
     */
    public static String toStatusString(InternalLocation internalLocation, String provider, boolean isGpsBad)
    {
        try
        {
            StringBuilder sb = new StringBuilder();
            if (provider.equals("vdr") || provider.equals("inertial"))
            {
                sb.append("nogps");
            }
            else if (provider.equals("gps"))
            {
                if (isGpsBad)
                {
                    sb.append("bad");
                }
            }
            if (internalLocation.getVdrBearing() >= 0 || internalLocation.getStaticStatus() >= 0)
            {
                if (!sb.toString().equals(""))
                {
                    sb.append(",");
                }
                sb.append(internalLocation.getVdrBearing());
                sb.append(",");
                sb.append(internalLocation.getVdrBearingConfidence());
                sb.append(",");
                sb.append(internalLocation.getStaticStatus());
            }
            return sb.toString();
        }
        catch (Throwable ex)
        {
        }
        return "";
    }

    @Deprecated
    public static String encodeLocationLegacy(InternalLocation internalLocation, boolean isFLP, int sensorBias)
    {
        ExtendInfo.Builder builder = new ExtendInfo.Builder();
        // A negative VDR bearing or static status leaves that field unset instead of writing the
        // negative value.
        if (internalLocation.getVdrBearing() >= 0)
        {
            builder.vdrBearing(internalLocation.getVdrBearing());
            builder.vdrBearingConfidence(internalLocation.getVdrBearingConfidence());
        }
        if (internalLocation.getStaticStatus() >= 0)
        {
            // Only status 1 becomes true; any other non-negative value, such as 0 or 2, becomes
            // false.
            builder.isStatic(internalLocation.getStaticStatus() == 1 ? true : false);
        }
        // Recall states 0, 2 and 3 carry the measured angle difference; every other state writes
        // the fixed value 361.
        if (internalLocation.getVdrRecallState() == 0
                || internalLocation.getVdrRecallState() == 2
                || internalLocation.getVdrRecallState() == 3)
        {
            builder.vdrAngleDiff(internalLocation.getVdrAngleDiff());
        }
        else
        {
            builder.vdrAngleDiff(361);
        }
        // Loc type 2 maps to sourceType 0 and loc type 4 to sourceType 2; other types leave
        // sourceType unset.
        if (internalLocation.getLocType() == 2)
        {
            builder.sourceType(0);
        }
        else if (internalLocation.getLocType() == 4)
        {
            builder.sourceType(2);
        }

        // Elevation fields are written only when sensorBias is exactly 1, and elevatedRecognition
        // then receives that 1.
        if (sensorBias == 1)
        {
            builder.elevatedRecognition(sensorBias);
            builder.isElevated(internalLocation.getIsElevated());
            builder.eleConfidence(internalLocation.getEleConfidence());
            builder.relativeAltitude(internalLocation.getRelativeAltitude());
        }

        // Position fields go in only when the caller marks the fix as FLP output.
        if (isFLP)
        {
            builder.longitude(internalLocation.getLongitude());
            builder.latitude(internalLocation.getLatitude());
            builder.accuracy(internalLocation.getAccuracy());
            builder.bearing(internalLocation.getBearing());
        }
        if (internalLocation.getLocType() == 2)
        {
            builder.vdrConfidence(internalLocation.getVdrAllSceneConfidence4Use());
        }
        // For loc type 1 with a VDR fix, the fix's raw arrays go into a nested ExtraVdrPos: pos
        // indices 0, 1 and 2 as longitude, latitude and altitude, a[0] as bearing, and posa[0] as
        // accuracy.
        if (internalLocation.getLocType() == 1)
        {
            DidiVDRLocation vdrLocation = internalLocation.getVdrLocation();
            if (vdrLocation != null)
            {
                ExtraVdrPos.Builder extraBuilder = new ExtraVdrPos.Builder();
                extraBuilder.longitude(vdrLocation.pos[0]);
                extraBuilder.latitude(vdrLocation.pos[1]);
                extraBuilder.altitude(vdrLocation.pos[2]);
                extraBuilder.speed(vdrLocation.s);
                extraBuilder.bearing(vdrLocation.a[0]);
                extraBuilder.accuracy(vdrLocation.posa[0]);
                extraBuilder.time(vdrLocation.ts);
                extraBuilder.confidence(vdrLocation.confidence4Use);

                builder.extraVdrPos(extraBuilder.build());
            }
        }
        builder.sensorStatus(internalLocation.getSensorStatus());
        ExtendInfo extendInfo = builder.build();
        // NO_WRAP keeps the output on one line, and URL_SAFE uses '-' and '_' instead of '+' and
        // '/', so the string can sit inside a URL or a single text field.
        return Base64.encodeToString(extendInfo.toByteArray(), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    /**
     * When isUseGps is false, only a source type is written: 2 maps to 0, 4 to 2, and 1 to 1 only
     * if isFLP is set. When isUseGps is true, the full position and the nearGps flag are written
     * instead, with no source type. The shared VDR fields follow either way, together with
     * vdrAngleDiffThree, which the legacy form omits.
     */
    @Deprecated
    public static String encodeLocationCompat(InternalLocation internalLocation, boolean isFLP, boolean isNearGps, boolean isUseGps)
    {
        ExtendInfo.Builder builder = new ExtendInfo.Builder();

        if (!isUseGps)
        {
            if (internalLocation.getLocType() == 2)
            {
                builder.sourceType(0);
            }
            else if (internalLocation.getLocType() == 4)
            {
                builder.sourceType(2);
            }
            else if (internalLocation.getLocType() == 1 && isFLP)
            {
                builder.sourceType(1);
            }
        }
        else
        {
            builder.time(internalLocation.getTime());
            builder.longitude(internalLocation.getLongitude());
            builder.latitude(internalLocation.getLatitude());
            builder.altitude(internalLocation.getAltitude());
            builder.speed(internalLocation.getSpeed());
            builder.bearing(internalLocation.getBearing());
            builder.accuracy(internalLocation.getAccuracy());
            builder.nearGps(isNearGps);
        }

        if (internalLocation.getVdrBearing() >= 0)
        {
            builder.vdrBearing(internalLocation.getVdrBearing());
            builder.vdrBearingConfidence(internalLocation.getVdrBearingConfidence());
        }
        if (internalLocation.getStaticStatus() >= 0)
        {
            builder.isStatic(internalLocation.getStaticStatus() == 1 ? true : false);
        }
        if (internalLocation.getVdrRecallState() == 0
                || internalLocation.getVdrRecallState() == 2
                || internalLocation.getVdrRecallState() == 3)
        {
            builder.vdrAngleDiff(internalLocation.getVdrAngleDiff());
        }
        else
        {
            builder.vdrAngleDiff(361);
        }
        // Written unconditionally, unlike the guarded VDR fields above.
        builder.vdrAngleDiffThree(internalLocation.getVdrAngleDiffThree());

        ExtendInfo extendInfo = builder.build();
        return Base64.encodeToString(extendInfo.toByteArray(), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    /**
     * Reads the v2 InternalLocation. A flpUpdateNearest of -1 leaves that field unset.
     */
    public static String encodeStatisticsInfo(com.didi.flp.v2.entity.InternalLocation internalLocation,
            int flpUpdateNearest)
    {
        ExtendInfo.Builder builder = new ExtendInfo.Builder();
        // With scene source 2 and the ApolloProxy newest-GPS switch on, the newest GPS position is
        // reported instead of any source type; this call expects getNewestGpsPos4Statistics to
        // return a non-null Location.
        if (internalLocation.getSceneSource4Statistics() == 2 && ApolloProxy.getInstance().isNewestGpsReportEnabled())
        {
            Location inertial = internalLocation.getNewestGpsPos4Statistics();
            // A time of 0 or less means there is no newest GPS fix. Nothing is then written here,
            // and because the else-if chain below is skipped, sourceType stays unset too.
            if (inertial.getTime() > 0)
            {
                builder.time(inertial.getTime());
                builder.longitude(inertial.getLongitude());
                builder.latitude(inertial.getLatitude());
                builder.altitude(inertial.getAltitude());
                builder.speed(inertial.getSpeed());
                builder.bearing(inertial.getBearing());
                builder.accuracy(inertial.getAccuracy());
                boolean isReliable = false;
                // nearGps is true only for FLP statistics sources 3, 8, 13, 14, 15 and 16.
                if (internalLocation.getFlpSource4Statistics() == 3
                || internalLocation.getFlpSource4Statistics() == 8
                || internalLocation.getFlpSource4Statistics() == 13
                || internalLocation.getFlpSource4Statistics() == 15
                || internalLocation.getFlpSource4Statistics() == 16
                || internalLocation.getFlpSource4Statistics() == 14)
            {
                    isReliable = true;
                }

                builder.nearGps(isReliable);

            }
        }
        else if (internalLocation.getSource() == 4 || internalLocation.getSource() == 7
                || internalLocation.getSource() == 5)
        {
            builder.sourceType(0);
        }
        else if (internalLocation.getSource() == 6)
        {
            builder.sourceType(2);
        }
        else if ((internalLocation.getSource() == 1
                || internalLocation.getSource() == 12
                || internalLocation.getSource() == 11) && internalLocation.getSceneSource4Statistics() == 2)
        {
            builder.sourceType(1);
        }

        if (internalLocation.getVdrBearing() >= 0)
        {
            builder.vdrBearing(internalLocation.getVdrBearing());
            builder.vdrBearingConfidence(internalLocation.getVdrBearingConfidence());
        }
        if (internalLocation.getStaticStatus() >= 0)
        {
            builder.isStatic(internalLocation.getStaticStatus() == 1 ? true : false);
        }
        if (internalLocation.getVdrRecallState() == 0
                || internalLocation.getVdrRecallState() == 2
                || internalLocation.getVdrRecallState() == 3)
        {
            builder.vdrAngleDiff(internalLocation.getVdrAngleDiff());
        }
        else
        {
            builder.vdrAngleDiff(361);
        }
        builder.vdrAngleDiffThree(internalLocation.getVdrAngleDiffThree());

        // Shade fields come from the GnssAssistManager singleton's latest result, not from
        // internalLocation, and are omitted while it has none.
        GnssShadeIdentifyResult shadeResult = GnssAssistManager.getInstance().getShadeIdentifyResult();
        if (shadeResult != null)
        {
            builder.shadeRatio(shadeResult.getShadeRatio());
            builder.shadeConfidence(shadeResult.getShadeConfidence());
            builder.shadeState(shadeResult.getShadeState());
            builder.shadeLevel(shadeResult.getShadeLevel());
            builder.shadeTime(shadeResult.getShadeTime());
        }
        if (flpUpdateNearest != -1)
        {
            builder.flpUpdateNearest(flpUpdateNearest);
        }
        ExtendInfo extendInfo = builder.build();
        return Base64.encodeToString(extendInfo.toByteArray(), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    /**
     * Builds the richest VDR record: the shared VDR fields, source type, elevation, the newest GPS
     * position, the statistics sources, and optional inertial and extra-VDR fixes. A
     * flpUpdateNearest of -1 leaves that field unset.
     */
    public static String encodeVdrExtendInfo(com.didi.flp.v2.entity.InternalLocation internalLocation,
            int sensorBias,
            int recognitionFrequency,
            Location inertialPos, float mLVdrSpeed, DidiVDRLocation extraInertialPos, int isNetSmooth,
            int flpUpdateNearest)
    {
        ExtendInfo.Builder builder = new ExtendInfo.Builder();

        if (internalLocation.getVdrBearing() >= 0)
        {
            builder.vdrBearing(internalLocation.getVdrBearing());
            builder.vdrBearingConfidence(internalLocation.getVdrBearingConfidence());
        }
        if (internalLocation.getStaticStatus() >= 0)
        {
            builder.isStatic(internalLocation.getStaticStatus() == 1 ? true : false);
        }
        if (internalLocation.getVdrRecallState() == 0
                || internalLocation.getVdrRecallState() == 2
                || internalLocation.getVdrRecallState() == 3)
        {
            builder.vdrAngleDiff(internalLocation.getVdrAngleDiff());
        }
        else
        {
            builder.vdrAngleDiff(361);
        }
        // Same source mapping as encodeStatisticsInfo, without the scene-source case for
        // sourceType 1.
        if (internalLocation.getSource() == 4 || internalLocation.getSource() == 7
                || internalLocation.getSource() == 5)
        {
            builder.sourceType(0);
        }
        else if (internalLocation.getSource() == 6)
        {
            builder.sourceType(2);
        }

        if (sensorBias == 1)
        {
            builder.elevatedRecognition(sensorBias);
            builder.isElevated(internalLocation.getIsElevated());
            builder.eleConfidence(internalLocation.getEleConfidence());
            builder.relativeAltitude(internalLocation.getRelativeAltitude());
        }

        // This FLP-source set is the nearGps set from encodeStatisticsInfo plus 2. For these
        // sources, the newest GPS position supplies longitude, latitude, accuracy and bearing, so
        // it must be non-null.
        if (internalLocation.getFlpSource4Statistics() == 3
        || internalLocation.getFlpSource4Statistics() == 2
        || internalLocation.getFlpSource4Statistics() == 8
                || internalLocation.getFlpSource4Statistics() == 16
                || internalLocation.getFlpSource4Statistics() == 15
                || internalLocation.getFlpSource4Statistics() == 14
                || internalLocation.getFlpSource4Statistics() == 13)
        {
            builder.longitude(internalLocation.getNewestGpsPos4Statistics().getLongitude());
            builder.latitude(internalLocation.getNewestGpsPos4Statistics().getLatitude());
            builder.accuracy(internalLocation.getNewestGpsPos4Statistics().getAccuracy());
            builder.bearing(internalLocation.getNewestGpsPos4Statistics().getBearing());
        }
        // VDR confidence is reported only for the same sources that map to sourceType 0.
        if (internalLocation.getSource() == 4 || internalLocation.getSource() == 7
                || internalLocation.getSource() == 5)
        {
            builder.vdrConfidence(internalLocation.getVdrAllSceneConfidence4Use());
        }
        // The three statistics sources and recognitionFrequency are set on every call, whatever
        // the branches above chose.
        builder.vdrSource(internalLocation.getVdrSource4Statistics());
        builder.flpSource(internalLocation.getFlpSource4Statistics());
        builder.sceneSource(internalLocation.getSceneSource4Statistics());
        builder.recognitionFrequency(recognitionFrequency);
        // The inertial fields are written only when inertialPos is non-null and
        // LocUtils.isValidLocation accepts it; otherwise all of them stay unset.
        if (inertialPos != null)
        {
            if (LocUtils.isValidLocation(inertialPos))
            {
                double longitude = inertialPos.getLongitude();
                double latitude = inertialPos.getLatitude();
                builder.inertialLongitude(longitude);
                builder.inertialLatitude(latitude);
                builder.inertialSpeed(inertialPos.getSpeed());
                builder.inertialBearing(inertialPos.getBearing());
                builder.inertialAccuracy(inertialPos.getAccuracy());
                builder.inertialLocationType(LocUtils.getLocationType(inertialPos));
                builder.inertialTime(inertialPos.getTime());
            }
        }
        if (extraInertialPos != null)
        {
            // The extra VDR fix is read from the extraVdrPos field nested inside extraInertialPos,
            // not from extraInertialPos's own pos array.
            DidiVDRLocation vdrLocation = extraInertialPos.extraVdrPos;
            if (vdrLocation != null)
            {
                double longitude = vdrLocation.pos[0];
                double latitude = vdrLocation.pos[1];
                // Both coordinates must be strictly positive. A fix at 0,0 or with any negative
                // coordinate is skipped, and mLVdrSpeed and isNetSmooth are then dropped along
                // with it.
                if (longitude > 0 && latitude > 0)
                {
                    builder.extraVdrLatitude(latitude);
                    builder.extraVdrLongitude(vdrLocation.pos[0]);
                    builder.extraVdrAccuracy(vdrLocation.ekfGpsAccuracy);
                    builder.vdrSpeed(mLVdrSpeed);
                    builder.netSmooth(isNetSmooth);
                }
            }
        }
        if (flpUpdateNearest != -1)
        {
            builder.flpUpdateNearest(flpUpdateNearest);
        }
        ExtendInfo extendInfo = builder.build();
        return Base64.encodeToString(extendInfo.toByteArray(), Base64.NO_WRAP | Base64.URL_SAFE);
    }
}
