/*
 * Builds the fixed interceptor chains for package loading. Each factory method creates new
 * interceptor instances, links them in order with setNext and returns the head, so running the
 * head's handle passes control link by link to the tail. Every call returns a fresh chain, so no
 * two callers share interceptor state.
 */
package com.didi.dimina.container.secondparty.bundle.chain;

/**
* Chain factory: creates the interceptor chains used by the different package loading scenarios.
**/
public class ChainManager {
   public static final String TAG = "Dimina-PM ChainManager";

   public static IPckInterceptor createRemoteConfigChain() {
       IPckInterceptor chain = new RemotePreInterceptor();
       IPckInterceptor configRequest = new ConfigRequestInterceptor();
       chain.setNext(configRequest);
       return chain;
   }

   /**
    * Local order is pre-step, asset step, file verification, then local callback; a link whose
    * shouldHandle returns false stops the links after it from running.
    */
   public static IPckInterceptor createLocalChain() {
       IPckInterceptor chain = new PreInterceptor();
       IPckInterceptor asset = new AssetInterceptor();
       chain.setNext(asset);
       IPckInterceptor fileVerify = new FileVerifyInterceptor();
       asset.setNext(fileVerify);
       IPckInterceptor localCb = new LocalCbInterceptor();
       fileVerify.setNext(localCb);
       return chain;
   }

   public static IPckInterceptor createRemoteUnzipChain() {
       IPckInterceptor chain = new RemoteUnzipInterceptor();
       IPckInterceptor remoteCb = new RemoteCbInterceptor();
       chain.setNext(remoteCb);
       IPckInterceptor collectionFile = new CollectionFileInterceptor();
       remoteCb.setNext(collectionFile);
       return chain;
   }

   public static IPckInterceptor createSubPackageChain() {
       IPckInterceptor chain = new SubPreUnzipInterceptor();
       IPckInterceptor subPreCb = new SubPreCbInterceptor();
       chain.setNext(subPreCb);
       return chain;
   }

}
