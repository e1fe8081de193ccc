/*
 * Wraps area lists as the data of a BaseResponse. Address groups three Area lists held under
 * provinceassemble, cityassemble and countyassemble. Each Area pairs an int code, dqbm, with a
 * name, dqmc. toString on each level delegates to the level below, so printing a response prints
 * every Area it holds.
 */
package com.ralsatix.dyd.net.response;

import java.util.List;

public class SelectAddressResponse extends BaseResponse{
    private Address data;

    public Address getData() {
        return data;
    }

    public void setData(Address data) {
        this.data = data;
    }


    @Override
    public String toString() {
        return "SelectAddressResponse{" +
                "data=" + data +
                '}';
    }

    /**
     * Declared static, so it can be created without an enclosing SelectAddressResponse instance.
     */
    public static  class Address{
        /**
         * The three lists are independent: nothing here ties an entry in one list to an entry in
         * another, so any grouping comes from how the lists were filled.
         */
        private List<Area> provinceassemble;
        private List<Area> cityassemble;
        private List<Area> countyassemble;

        public List<Area> getProvinceassemble() {
            return provinceassemble;
        }

        public void setProvinceassemble(List<Area> provinceassemble) {
            this.provinceassemble = provinceassemble;
        }

        public List<Area> getCityassemble() {
            return cityassemble;
        }

        public void setCityassemble(List<Area> cityassemble) {
            this.cityassemble = cityassemble;
        }

        public List<Area> getCountyassemble() {
            return countyassemble;
        }

        public void setCountyassemble(List<Area> countyassemble) {
            this.countyassemble = countyassemble;
        }

        @Override
        public String toString() {
            return "Address{" +
                    "provinceassemble=" + provinceassemble +
                    ", cityassemble=" + cityassemble +
                    ", countyassemble=" + countyassemble +
                    '}';
        }
    }

    /**
     * dqbm is an int, so a code written with leading zeros loses them; for example, 010 is stored
     * as 10. toString quotes only dqmc.
     */
    public static class Area{
        private int dqbm;
        private String dqmc;

        public int getDqbm() {
            return dqbm;
        }

        public void setDqbm(int dqbm) {
            this.dqbm = dqbm;
        }

        public String getDqmc() {
            return dqmc;
        }

        public void setDqmc(String dqmc) {
            this.dqmc = dqmc;
        }

        @Override
        public String toString() {
            return "Area{" +
                    "dqbm=" + dqbm +
                    ", dqmc='" + dqmc + '\'' +
                    '}';
        }
    }

}
