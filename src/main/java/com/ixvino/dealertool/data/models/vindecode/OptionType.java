/*
 * Lists the kinds of decode option, each with a fixed level code. The option classes use the
 * constant's name, such as "Transmission", as their type display name.
 */
package com.ixvino.dealertool.data.models.vindecode;

enum OptionType {
    Option(0),
    Engine(1),
    DriveTrain(2),
    Transmission(3);

    private final int levelCode;

    OptionType(int levelCode) {
        this.levelCode = levelCode;
    }

    public int getLevelCode() {
        return levelCode;
    }

}
