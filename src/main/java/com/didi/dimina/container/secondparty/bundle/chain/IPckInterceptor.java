/*
 * Base for the links of a package-processing chain. handle calls the subclass's shouldHandle and
 * runs proceed only on true. proceed initialises the next link with this link's mina and config,
 * then runs that link's handle. The same config and mina thus travel down the chain until a link
 * declines or the tail is reached.
 */
package com.didi.dimina.container.secondparty.bundle.chain;

import android.content.Context;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.Dimina;

/**
* Base class for package interceptors, each handling one step of the package processing chain.
**/
public abstract class IPckInterceptor {
   public IPckInterceptor next;
   public InterceptorConfig config;
   public String appId;
   public String sdkId;
   public Context context;
   public DMMina mina;

   public void proceed() {
       if (next != null) {
           next.init(mina, config);
           next.handle();
       }
   }

   public InterceptorConfig getConfig() {
       return config;
   }

   public DMMina getMina() {
       return mina;
   }

   public void handle(){
       if (shouldHandle()) {
           proceed();
       }
   }

   public abstract boolean shouldHandle();

   public void setNext(IPckInterceptor next) {
       this.next = next;
   }

   /**
    * Null arguments keep the earlier mina or config; appId and sdkId change only with a non-null
    * config, while context is refreshed from the Dimina singleton on every call.
    */
   public void init(DMMina mina, InterceptorConfig config) {
       if (null != mina) {
           this.mina = mina;
       }
       if (null != config) {
           this.appId = config.jsAppId;
           this.sdkId = config.jsSdkId;
           this.config = config;
       }
       context = Dimina.getInstance().getContext();
   }

   @Override
   public String toString() {
       return "IPckInterceptor" + "{" +
               ", App:'" + appId + '\'' +
               ", sdk:'" + sdkId + '\'' +
               ", @" + hashCode() +
               '}';
   }

}
