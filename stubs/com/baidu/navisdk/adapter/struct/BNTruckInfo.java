/* Stand-in for the navigation SDK (outside code that can't be had; the navigation engine is a plain stand-in): written from its callers. */
package com.baidu.navisdk.adapter.struct;

public class BNTruckInfo {
    public final float height, length, loadWeight, weight, width;
    public final int truckType, powerType, axlesNumber;
    public final String plate;

    BNTruckInfo(Builder b) {
        height = b.height;
        length = b.length;
        loadWeight = b.loadWeight;
        weight = b.weight;
        width = b.width;
        truckType = b.truckType;
        powerType = b.powerType;
        axlesNumber = b.axlesNumber;
        plate = b.plate;
    }

    public static class Builder {
        private float height, length, loadWeight, weight, width;
        private int truckType, powerType, axlesNumber;
        private String plate;

        public Builder truckType(int truckType) {
            this.truckType = truckType;
            return this;
        }

        public Builder powerType(int powerType) {
            this.powerType = powerType;
            return this;
        }

        public Builder axlesNumber(int axlesNumber) {
            this.axlesNumber = axlesNumber;
            return this;
        }

        public Builder plate(String plate) {
            this.plate = plate;
            return this;
        }

        public Builder height(float height) {
            this.height = height;
            return this;
        }

        public Builder length(float length) {
            this.length = length;
            return this;
        }

        public Builder loadWeight(float loadWeight) {
            this.loadWeight = loadWeight;
            return this;
        }

        public Builder weight(float weight) {
            this.weight = weight;
            return this;
        }

        public Builder width(float width) {
            this.width = width;
            return this;
        }

        public BNTruckInfo build() {
            return new BNTruckInfo(this);
        }
    }
}
