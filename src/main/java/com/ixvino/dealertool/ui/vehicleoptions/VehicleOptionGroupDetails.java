/*
 * Model for one option group row, holding its group type, its options and the indexes of selected
 * options. setVehicleOptions rebuilds the default and user selection from each option's selected
 * flag, as a single index for single-select groups or as index sets for multi-select ones. The
 * adapter calls isAnyOptionSelected and getSpanText to draw a row, and
 * removeOptionsFromConflictList when the row is clicked. Both checks read the selected flags of
 * the VehicleOption objects at call time, so setSelected calls made elsewhere show without passing
 * the list in again.
 */
package com.ixvino.dealertool.ui.vehicleoptions;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.models.VehicleOption;
import com.ixvino.dealertool.utils.CCSContainer;
import com.ixvino.dealertool.utils.CustomClickableSpan;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VehicleOptionGroupDetails {

    /**
     * Fixed at construction, this flag decides whether setVehicleOptions fills the single index
     * pair or the index sets.
     */
    private final boolean isOptionMultiSelected;
    private final VehicleOptionGroupType groupDetails;
    private List<VehicleOption> vehicleOptions;
    private int defaultSelectedOptionIndex;
    private int userSelectedOptionIndex;
    private Set<Integer> defaultSelectedOptionIndexes;
    private Set<Integer> userSelectedOptionIndexes;

    public VehicleOptionGroupDetails(boolean isOptionMultiSelected,
                                     VehicleOptionGroupType details) {
        this.isOptionMultiSelected = isOptionMultiSelected;
        this.groupDetails = details;
        // -1 means no option is selected.
        this.defaultSelectedOptionIndex = -1;
        this.userSelectedOptionIndex = -1;
        defaultSelectedOptionIndexes = new HashSet<>();
        userSelectedOptionIndexes = new HashSet<>();
    }

    public boolean isOptionMultiSelected() {
        return isOptionMultiSelected;
    }

    public Set<Integer> getDefaultSelectedOptionIndexes() {
        return defaultSelectedOptionIndexes;
    }

    public void setDefaultSelectedOptionIndexes(Set<Integer> defaultSelectedOptionIndexes) {
        this.defaultSelectedOptionIndexes = defaultSelectedOptionIndexes;
    }

    public Set<Integer> getUserSelectedOptionIndexes() {
        return userSelectedOptionIndexes;
    }

    public void setUserSelectedOptionIndexes(Set<Integer> userSelectedOptionIndexes) {
        this.userSelectedOptionIndexes = userSelectedOptionIndexes;
    }

    public List<VehicleOption> getVehicleOptions() {
        return vehicleOptions;
    }

    public void setVehicleOptions(List<VehicleOption> vehicleOptions) {
        this.vehicleOptions = vehicleOptions;
        this.defaultSelectedOptionIndex = -1;
        this.userSelectedOptionIndex = -1;
        // clear() empties the set objects in place, including any set passed in through a setter,
        // so stale indexes never carry over.
        this.defaultSelectedOptionIndexes.clear();
        this.userSelectedOptionIndexes.clear();

        int index = 0;
        // The replacement is local to the loop, and the field keeps the value that was passed in.
        if (vehicleOptions == null) {
            vehicleOptions = new ArrayList<>();
        }
        for (VehicleOption option : vehicleOptions) {
            if (option.isSelected()) {
                // Single-select takes the first selected option and stops, so selected flags
                // [false, true, true] give index 1; multi-select collects every selected index,
                // giving {1, 2}.
                if (!isOptionMultiSelected) {
                    this.defaultSelectedOptionIndex = index;
                    this.userSelectedOptionIndex = index;
                    break;
                } else {
                    this.defaultSelectedOptionIndexes.add(index);
                    this.userSelectedOptionIndexes.add(index);
                }
            }
            index++;
        }
    }

    public VehicleOptionGroupType getGroupDetails() {
        return groupDetails;
    }

    public int getDefaultSelectedOptionIndex() {
        return defaultSelectedOptionIndex;
    }

    public void setDefaultSelectedOptionIndex(int defaultSelectedOptionIndex) {
        this.defaultSelectedOptionIndex = defaultSelectedOptionIndex;
    }

    public int getUserSelectedOptionIndex() {
        return userSelectedOptionIndex;
    }

    public void setUserSelectedOptionIndex(int userSelectedOptionIndex) {
        this.userSelectedOptionIndex = userSelectedOptionIndex;
    }

    /**
     * Returns true when at least one option in the group has its selected flag set.
     */
    public boolean isAnyOptionSelected() {
        Collection<VehicleOption> filteredCollection = Collections2.filter(vehicleOptions, new Predicate<VehicleOption>() {
            @Override
            public boolean apply(VehicleOption input) {
                if (input.isSelected()) {
                    return true;
                }
                return false;
            }
        });
        if (filteredCollection.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Selected names are joined with "\n". An unselected option whose ID appears in
     * conflictOptions is appended with a trailing "\r" and recorded as a search string with "NA"
     * and the vehicle-option span type. For example, A selected, B conflicting and C neither give
     * "A\nB\r" and searchStrings ["B\r"].
     */
    public CCSContainer getSpanText(final List<VehicleOption> conflictOptions) {
        List<String> searchStrings = new ArrayList<>();
        List<String> searchedSet = new ArrayList<>();
        List<CustomClickableSpan.CustomClickableSpanType> typeList = new ArrayList<>();
        // Stays null when no option is selected and none conflicts, and the container is then
        // built with a null full string.
        String fullString = null;
        for (final VehicleOption eachOption : vehicleOptions) {
            if (eachOption.isSelected()) {
                if (fullString == null) {
                    fullString = eachOption.getDisplayName();
                } else {
                    fullString += "\n" + eachOption.getDisplayName();
                }
            } else if (conflictOptions != null && !conflictOptions.isEmpty()) {
                Collection<VehicleOption> filtered = Collections2.filter(conflictOptions, new Predicate<VehicleOption>() {
                    @Override
                    public boolean apply(VehicleOption input) {
                        // Matches on option ID, not object identity, so a conflict entry from
                        // another list still matches.
                        if (input.getVehicleOptionId() == eachOption.getVehicleOptionId()) {
                            return true;
                        }
                        return false;
                    }
                });
                if (filtered != null && !filtered.isEmpty()) {
                    if (fullString == null) {
                        fullString = eachOption.getDisplayName() + "\r";
                    } else {
                        fullString += "\n" + eachOption.getDisplayName() + "\r";
                    }
                    // This is the same "\r"-suffixed text that went into fullString, so the search
                    // string matches that exact segment.
                    searchStrings.add(eachOption.getDisplayName() + "\r");
                    searchedSet.add("NA");
                    typeList.add(CustomClickableSpan.CustomClickableSpanType.ForVehicleOptionPage);
                }
            }
        }
        CCSContainer ccsContainer = new CCSContainer(fullString,
                searchStrings,
                searchedSet,
                typeList,
                false);

        return ccsContainer;
    }

    /**
     * For each option in this group, removes the first conflict entry with the same ID from the
     * caller's list, in place; for example, conflicts [1005, 2003] and a group holding 1005 leave
     * [2003]. Further entries with the same ID remain.
     */
    public void removeOptionsFromConflictList(List<VehicleOption> conflictOptions) {
        if (conflictOptions != null && !conflictOptions.isEmpty()) {
            for (final VehicleOption eachOption : vehicleOptions) {
                Collection<VehicleOption> filtered = Collections2.filter(conflictOptions, new Predicate<VehicleOption>() {
                    @Override
                    public boolean apply(VehicleOption input) {
                        if (input.getVehicleOptionId() == eachOption.getVehicleOptionId()) {
                            return true;
                        }
                        return false;
                    }
                });
                if (filtered != null && !filtered.isEmpty()) {
                    // next() reads the lazy filtered view before remove changes the list behind
                    // it, and the view is not used after that.
                    conflictOptions.remove(filtered.iterator().next());
                }
            }
        }
    }

    /**
     * Clears only the options' flags; the index fields keep their values until setVehicleOptions
     * runs again.
     */
    public void resetSelectionsForAllOptions() {
        for (final VehicleOption eachOption : vehicleOptions) {
            eachOption.setSelected(false);
        }
    }

    /**
     * Each group type carries the string resource for its heading and a pair of bounds, such as
     * 1000 and 1999 for ENGINE.
     */
    public enum VehicleOptionGroupType {
        ENGINE(R.string.engine, 1000, 1999),
        TRANSMISSION(R.string.transmission, 2000, 2999),
        DRIVETRAIN(R.string.driveTrain, 3000, 3999),
        ACCESSORYPACKAGES(R.string.accessory_packages, 4000, 4999),
        BREAKINGANDTRACTION(R.string.breaking_and_Traction, 5000, 5999),
        COMFORTANDCONVENIENCE(R.string.comfort_and_convenience, 6000, 6999),
        STEERING(R.string.steering, 7000, 7999),
        ENTERTAINMENTANDINSTRUMENTATION(R.string.entertainment_and_instrumentation, 8000, 8999),
        SAFETYANDSECURITY(R.string.safety_and_security, 9000, 9999),
        SEATS(R.string.seats, 10000, 10999),
        INTERIOR(R.string.interior, 11000, 11999),
        ROOFANDGLASS(R.string.roof_and_glass, 12000, 12999),
        LIGHTINGANDMIRRORS(R.string.lighting_and_mirrors, 13000, 13999),
        EXTERIOROPTIONS(R.string.exterior_options, 14000, 14999),
        CARGOANDTOWING(R.string.cargo_and_towing, 15000, 15999),
        WHEELSANDTIRES(R.string.wheels_and_tires, 16000, 16999);

        private int groupNameResId;
        private int lowerRange;
        private int upperRange;

        private VehicleOptionGroupType(int groupNameResId, int lowerRange, int upperRange) {
            this.groupNameResId = groupNameResId;
            this.lowerRange = lowerRange;
            this.upperRange = upperRange;
        }

        public int getGroupNameResId() {
            return groupNameResId;
        }

        /**
         * Enum constants are single shared instances, so these setters change the value for every
         * group that uses the constant.
         */
        public void setGroupNameResId(int groupNameResId) {
            this.groupNameResId = groupNameResId;
        }

        public int getLowerRange() {
            return lowerRange;
        }

        public void setLowerRange(int lowerRange) {
            this.lowerRange = lowerRange;
        }

        public int getUpperRange() {
            return upperRange;
        }

        public void setUpperRange(int upperRange) {
            this.upperRange = upperRange;
        }
    }
}
