/*
 * Maps push command numbers, named in Cmd, to the classes their payloads are handled as. The map
 * is a static SparseArray filled once when the class loads, and getMessageClass looks a number up
 * in it. RecvMessage is a generic envelope pairing a cmd with its raw body and a typed data value.
 * JsonRawMessage is a message-center class bound to topic 596.
 */
package com.didiglobal.express.driver.msg;

import android.util.SparseArray;

import androidx.annotation.Keep;

import com.didi.sdk.messagecenter.annotations.Subscriber;
import com.didi.sdk.messagecenter.model.BaseMessage;
import com.didiglobal.express.driver.msg.recv.BookOrderBegin;
import com.didiglobal.express.driver.msg.recv.ChangeCarMsg;
import com.didiglobal.express.driver.msg.recv.LoginErrMsg;
import com.didiglobal.express.driver.msg.recv.NewTaskMsg;
import com.didiglobal.express.driver.msg.recv.OrderInfos;
import com.didiglobal.express.driver.msg.recv.OrderInfosMsg;
import com.didiglobal.express.driver.msg.recv.OrderMsg;
import com.didiglobal.express.driver.msg.recv.SaftyHeartMsg;
import com.didiglobal.express.driver.quark.FSPushLogUpload;
import com.squareup.wire.Message;

public class MRecv {
  /**
   * Several commands share a class: INFO, CHECK and NEW_ORDER use RecvMessage, while ORDER_INFO
   * and both HOT_MAP entries use OrderInfos. FEE_CONFIRM alone maps to String, and MONEY is put
   * with a null class.
   */
  public static SparseArray<Class> messageClasses = new SparseArray<Class>();

  static {
    messageClasses.put(MRecv.Cmd.INFO, MRecv.RecvMessage.class);
    messageClasses.put(MRecv.Cmd.CHECK, MRecv.RecvMessage.class);
    messageClasses.put(MRecv.Cmd.ORDER, OrderMsg.class);
    messageClasses.put(MRecv.Cmd.ACCOUNT, LoginErrMsg.class);
    messageClasses.put(MRecv.Cmd.MONEY, null);
    messageClasses.put(MRecv.Cmd.UPLOAD_LOG, FSPushLogUpload.class);
    messageClasses.put(MRecv.Cmd.CHANGE_CAR, ChangeCarMsg.class);
    messageClasses.put(MRecv.Cmd.CAR_STICKER, ChangeCarMsg.class);
    messageClasses.put(MRecv.Cmd.BEGIN_BOOK_ORDER, BookOrderBegin.class);
    messageClasses.put(MRecv.Cmd.PASSENGER_CANCEL_ORDER, MRecv.RecvMessage.class);
    messageClasses.put(MRecv.Cmd.FEE_CONFIRM, String.class);
    messageClasses.put(MRecv.Cmd.CANCEL_FEE_CHANGE, MRecv.RecvMessage.class);
    messageClasses.put(MRecv.Cmd.CANCEL_TIPS_CHANGE, MRecv.RecvMessage.class);
    messageClasses.put(MRecv.Cmd.FORCE_ORDER_REALTIME_OPEN, OrderInfosMsg.class);
    messageClasses.put(MRecv.Cmd.IN_STOP_SERVICE_AREA, MRecv.RecvMessage.class);
    messageClasses.put(MRecv.Cmd.ORDER_INFO, OrderInfos.class);
    messageClasses.put(MRecv.Cmd.NEW_ORDER, MRecv.RecvMessage.class);
    messageClasses.put(MRecv.Cmd.HOT_MAP_DYNAMIC, OrderInfos.class);
    messageClasses.put(MRecv.Cmd.HOT_MAP_DYNAMIC_NOTIFY, OrderInfos.class);
    messageClasses.put(MRecv.Cmd.NEW_TASK_MSG, NewTaskMsg.class);
    messageClasses.put(MRecv.Cmd.SAFETY_HEART_BEAT, SaftyHeartMsg.class);
  }


  /**
   * Returns null both for MONEY and for commands that were never put, such as Heart, SAFETY_HEART,
   * SAFETY_HEART_BEAT_ACK and VOICE_CALL, so a null result alone does not tell the two cases
   * apart.
   */
  public static Class<?> getMessageClass(int cmd) {
    return messageClasses.get(cmd);
  }

  @Keep
  public static class RecvMessage<T> {
    @Keep
    public int    cmd;

    @Keep
    public String body;

    public T data;
  }

  @Subscriber(topicInt = 596)
  public static class JsonRawMessage extends BaseMessage<Message> {
  }

  /**
   * Every registered value must stay distinct, because a second put with an equal key replaces the
   * earlier class in the SparseArray.
   */
  public interface Cmd {
    int Heart                    = 100;
    int INFO                     = 0x124;
    int CHECK                    = 0x125;
    int ORDER                    = 0x3ec;
    int ACCOUNT                  = 0x123;
    int MONEY                    = 0x190;
    int UPLOAD_LOG               = 0xbb8;
    int CHANGE_CAR               = 0x127;
    int CAR_STICKER              = 0x128;
    int BEGIN_BOOK_ORDER         = 0x3fc;
    int PASSENGER_CANCEL_ORDER   = 0x3f5;
    int FEE_CONFIRM              = 0x3fd;
    int CANCEL_FEE_CHANGE        = 0x40a;
    int CANCEL_TIPS_CHANGE       = 0x40c;
    int FORCE_ORDER_REALTIME_OPEN = 0x402;
    int IN_STOP_SERVICE_AREA     = 0xFAA;
    int ORDER_INFO               = 0x415;
    int NEW_ORDER                = 0x413;
    int HOT_MAP_DYNAMIC          = 0x7d1;
    int HOT_MAP_DYNAMIC_NOTIFY   = 0x7d2;
    int NEW_TASK_MSG             = 0x7d3;
    int SAFETY_HEART             = 0x1FA4;
    int SAFETY_HEART_BEAT        = 0x1FA5;
    int SAFETY_HEART_BEAT_ACK    = 0x1FA6;
    int VOICE_CALL               = 0xC1D;
  }
}
