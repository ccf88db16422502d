/*
 * Holds the inputs for computing sport distance and energy: a map of named numeric factors, a list
 * of per-type coefficients, and four formulas kept as plain text expressions over variable names.
 * DEFAULT_CONFIG supplies a baseline with body and stride factors, eight coefficients of 1.0 and
 * four default formulas. Nothing here evaluates the formulas.
 */
package com.mivira.sdk.bean.sport.algorithm;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class SportAlgorithmConfig {
    private Map<String, Double> factorMap;
    private List<SportCoefficient> ecCoeffList;
    private String distanceFormula;
    private String secFormula;
    private String wecFormula;
    private String secFormula2;
    /**
     * Built as an anonymous subclass with an initializer block, so its runtime class differs from
     * SportAlgorithmConfig. Its getters return the stored map and list themselves, so any change
     * made through them alters this shared default for every user.
     */
    public static final SportAlgorithmConfig DEFAULT_CONFIG = new SportAlgorithmConfig() {{
        setFactorMap(new HashMap<>());
        getFactorMap().put("height", 170.0);
        getFactorMap().put("weight", 60.0);
        getFactorMap().put("weightCoeff", 1.0);
        getFactorMap().put("walkStride", 0.65);
        getFactorMap().put("runStride", 0.75);
        setEcCoeffList(new ArrayList<>());
        // Coefficient types run from 1 to 8, and each has an output value of 1.0.
        for (int i = 1; i <= 8; ++i) {
            SportCoefficient sportCoefficient = new SportCoefficient();
            sportCoefficient.setType(i);
            sportCoefficient.setOutputValue(1.0);
            getEcCoeffList().add(sportCoefficient);
        }
        // Of the names used in the formulas, only weight and weightCoeff are keys in the default
        // factor map. step, stride, sportTime, ecCoeff, speed and eec are not.
        setDistanceFormula("step*stride");
        setSecFormula("weight*weightCoeff*sportTime*ecCoeff*speed");
        setWecFormula("weight*weightCoeff*step*stride");
        setSecFormula2("weightCoeff*eec*sportTime");
    }};


    public String getDistanceFormula() {
        return distanceFormula;
    }

    public List<SportCoefficient> getEcCoeffList() {
        return ecCoeffList;
    }

    public Map<String, Double> getFactorMap() {
        return factorMap;
    }

    public String getSecFormula() {
        return secFormula;
    }

    public String getWecFormula() {
        return wecFormula;
    }

    public String getSecFormula2() {
        return secFormula2;
    }

    public void setDistanceFormula(String distanceFormula) {
        this.distanceFormula = distanceFormula;
    }

    public void setEcCoeffList(List<SportCoefficient> ecCoeffList) {
        this.ecCoeffList = ecCoeffList;
    }

    public void setFactorMap(Map<String, Double> factorMap) {
        this.factorMap = factorMap;
    }

    public void setSecFormula(String secFormula) {
        this.secFormula = secFormula;
    }

    public void setWecFormula(String wecFormula) {
        this.wecFormula = wecFormula;
    }

    public void setSecFormula2(String secFormula2) {
        this.secFormula2 = secFormula2;
    }

    @Override
    public String toString() {
        return "SportAlgorithmConfig{" +
                "factorMap=" + factorMap +
                ", ecCoeffList=" + ecCoeffList +
                ", distanceFormula='" + distanceFormula + '\'' +
                ", secFormula='" + secFormula + '\'' +
                ", wecFormula='" + wecFormula + '\'' +
                ", secFormula2='" + secFormula2 + '\'' +
                '}';
    }
}
