/*
 * Builds singly linked interceptor chains for package loading and returns each chain's head; the
 * stages run in the order they are linked here, since each one hands off to its successor set
 * through setNext. Every call creates new interceptor objects, so no chain is shared between
 * callers.
 */
package com.didi.dimina.container.secondparty.bundle.chain;

/**
* Chain factory: creates the interceptor chains used by the different package loading scenarios.
**/
public class ChainManager {
   public static final String TAG = "Dimina-PM ChainManager";

   public static IPckInterceptor createRemoteConfigChain() {
       IPckInterceptor chain = new RemotePreInterceptor();
       IPckInterceptor chain1 = new ConfigRequestInterceptor();
       chain.setNext(chain1);
       return chain;
   }

   /**
    * Local chain: PreInterceptor, AssetInterceptor, FileVerifyInterceptor, then
    * LocalCbInterceptor; with the base handle, a stage runs only if every earlier stage's
    * shouldHandle returned true.
    */
   public static IPckInterceptor createLocalChain() {
       IPckInterceptor chain = new PreInterceptor();
       IPckInterceptor chain1 = new AssetInterceptor();
       chain.setNext(chain1);
       IPckInterceptor chain2 = new FileVerifyInterceptor();
       chain1.setNext(chain2);
       IPckInterceptor chain3 = new LocalCbInterceptor();
       chain2.setNext(chain3);
       return chain;
   }

   public static IPckInterceptor createRemoteUnzipChain() {
       IPckInterceptor chain = new RemoteUnzipInterceptor();
       IPckInterceptor chain1 = new RemoteCbInterceptor();
       chain.setNext(chain1);
       IPckInterceptor chain2 = new CollectionFileInterceptor();
       chain1.setNext(chain2);
       return chain;
   }

   public static IPckInterceptor createSubPackageChain() {
       IPckInterceptor chain = new SubPreUnzipInterceptor();
       IPckInterceptor chain1 = new SubPreCbInterceptor();
       chain.setNext(chain1);
       return chain;
   }

}
