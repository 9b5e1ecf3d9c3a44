// Baidu map SDK stand-in (its renderer, device and search cannot run here): the device's position as the map shows
// it.
package com.baidu.mapapi.map;

public class MyLocationData {
    float accuracy, direction;
    double latitude, longitude;

    public static class Builder {
        private final MyLocationData mData = new MyLocationData();

        public Builder accuracy(float accuracy) {
            mData.accuracy = accuracy;
            return this;
        }

        public Builder direction(float direction) {
            mData.direction = direction;
            return this;
        }

        public Builder latitude(double latitude) {
            mData.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            mData.longitude = longitude;
            return this;
        }

        public MyLocationData build() {
            return mData;
        }
    }
}
