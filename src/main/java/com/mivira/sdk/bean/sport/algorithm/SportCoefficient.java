package com.mivira.sdk.bean.sport.algorithm;

/**
 * One factor of the energy formula (SportAlgorithmConfig.ecCoeffList): the value that sport type
 * gives "ecCoeff".
 */
public class SportCoefficient {
    private int type;
    private double outputValue;

    public void setType(int type) {
        this.type = type;
    }

    public void setOutputValue(double outputValue) {
        this.outputValue = outputValue;
    }

    @Override
    public String toString() {
        return "SportCoefficient{type=" + type + ", outputValue=" + outputValue + '}';
    }
}
