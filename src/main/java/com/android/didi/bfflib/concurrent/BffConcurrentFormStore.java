/*
 * Keeps one process-wide BffAbilityMapModel. The instance is created on the first getInstance call
 * through a nested holder class, which relies on class initialization to produce exactly one
 * object. The model is null until setAbilityMapModel is called, and each call replaces it.
 */
package com.android.didi.bfflib.concurrent;

//todo 确定生命周期, 什么时候清空 abilityMap
public class BffConcurrentFormStore {
    private BffConcurrentFormStore(){}
    private static class BffConcurrentFormStoreHolder{
        private static final BffConcurrentFormStore instance = new BffConcurrentFormStore();
    }
    public static final BffConcurrentFormStore getInstance(){
        return BffConcurrentFormStoreHolder.instance;
    }

    private BffAbilityMapModel abilityMapModel;

    public void setAbilityMapModel(BffAbilityMapModel abilityMapModel) {
        this.abilityMapModel = abilityMapModel;
    }

    public BffAbilityMapModel getAbilityMapModel(){
        return abilityMapModel;
    }
}
