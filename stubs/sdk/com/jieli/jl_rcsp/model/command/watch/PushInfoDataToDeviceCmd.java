// Stand-in for the vendor SDK's "push info to device" command; only its weather record is used.
package com.jieli.jl_rcsp.model.command.watch;

public class PushInfoDataToDeviceCmd {

    private PushInfoDataToDeviceCmd() {
    }

    /** Today's weather as pushed to the watch. */
    public static class Weather {
        private final String province;
        private final String city;
        private final byte weather;
        private final byte temperature;
        private final byte humidity;
        private final byte windPower;
        private final byte windDirection;
        private final long time;

        public Weather(String province, String city, byte weather, byte temperature, byte humidity,
                       byte windPower, byte windDirection, long time) {
            this.province = province;
            this.city = city;
            this.weather = weather;
            this.temperature = temperature;
            this.humidity = humidity;
            this.windPower = windPower;
            this.windDirection = windDirection;
            this.time = time;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public byte getWeather() {
            return weather;
        }

        public byte getTemperature() {
            return temperature;
        }

        public byte getHumidity() {
            return humidity;
        }

        public byte getWindPower() {
            return windPower;
        }

        public byte getWindDirection() {
            return windDirection;
        }

        public long getTime() {
            return time;
        }

        @Override
        public String toString() {
            return "Weather{" + province + " " + city + ", weather=" + weather + ", temperature=" + temperature
                    + ", humidity=" + humidity + ", windPower=" + windPower + ", windDirection=" + windDirection
                    + ", time=" + time + "}";
        }
    }
}
