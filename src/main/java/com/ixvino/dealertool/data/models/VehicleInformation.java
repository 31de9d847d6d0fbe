/*
 * Holds one vehicle's year, make, model, trim, mileage, color and equipment options. An instance
 * is built from a queued option answer, from a list of VIN decode results, or as a copy of another
 * instance. Options live in two lists. totalOptions collects every decoded option tagged with its
 * trim, and actualOptions holds the working set. getOptions returns actualOptions when it has
 * entries and otherwise falls back to the totalOptions entries for the selected trim, so a trim
 * must be selected (for example by setSelectedItemsForDashboardOffer after a VIN decode) before
 * options are read or edited.
 */
package com.ixvino.dealertool.data.models;

import com.ixvino.dealertool.data.calls.soap.SoapResponse.VinDecodeResponseInfo;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

public class VehicleInformation {
    /**
     * Distinct model years: positive year ids from a VIN decode, or the single queued year.
     */
    private ArrayList<Integer> years;
    private int makeId;
    /**
     * Distinct make names; makeId holds only one id, taken from the first decode item or from the
     * queue.
     */
    private ArrayList<String> makes;
    /**
     * Trims in decode order; setSelectedItemsForDashboardOffer picks index 0.
     */
    private ArrayList<VehicleTrim> trims;
    /**
     * Key that getOptions, setOptions and getOptionsForCurrentTrim compare against each option's
     * trimId; it stays 0 after a VIN decode until a trim is selected.
     */
    private int selectedTrimId;
    private String selectedTrimValue;
    private ArrayList<VehicleModel> vehicleModels;
    private int selectedModelId;
    private String selectedModelValue;
    private int mileage;
    private String body;
    private String exteriorColor;
    private int exteriorColorId;
    /**
     * Working option set; when it is null or empty, getOptions substitutes the selected trim's
     * entries from totalOptions.
     */
    private ArrayList<VehicleOption> actualOptions;
    /**
     * Only stored, copied and exposed here; no logic in this class reads it.
     */
    private List<Integer> excludedOptions;
    private int vehicleId;
    private String vinNumber;
    /**
     * Every option from every decoded trim, each stamped with that trim's id; nothing in this
     * class changes it after construction.
     */
    private ArrayList<VehicleOption> totalOptions;

    /**
     * Shallow copy: the lists are the same instances the source's getters return, so adding to or
     * removing from them affects both objects. actualOptions is the exception when the source's
     * list is empty, because getOptions then returns a fresh list filtered from totalOptions.
     */
    public VehicleInformation(VehicleInformation vehicleInformation){
        vehicleId = vehicleInformation.getVehicleId();
        vinNumber = vehicleInformation.getVinNumber();
        makeId = vehicleInformation.getMakeId();
        selectedTrimId = vehicleInformation.getSelectedTrimId();
        selectedTrimValue = vehicleInformation.getSelectedTrimValue();
        selectedModelId = vehicleInformation.getSelectedModelId();
        selectedModelValue = vehicleInformation.getSelectedModelValue();
        mileage = vehicleInformation.getMileage();
        body = vehicleInformation.getBody();
        exteriorColor = vehicleInformation.getExteriorColor();
        exteriorColorId = vehicleInformation.getExteriorColorId();
        years = vehicleInformation.getYears();
        makes = vehicleInformation.getMakes();
        trims = vehicleInformation.getTrims();
        vehicleModels = vehicleInformation.getVehicleModels();
        totalOptions = vehicleInformation.getTotalOptions();
        actualOptions = vehicleInformation.getOptions();
        excludedOptions = vehicleInformation.getExcludedOptions();
    }

    /**
     * Builds from a queued answer whose year, make, trim and model are already chosen, so trims
     * and vehicleModels stay empty, the selected trim and model are set directly, and body is left
     * null.
     */
    public VehicleInformation(OptionAnswerQueue optionAnswerQueue){

        years = new ArrayList<>();
        makes = new ArrayList<>();
        trims = new ArrayList<>();
        vehicleModels = new ArrayList<>();
        excludedOptions = new ArrayList<>();
        totalOptions = new ArrayList<>();

        vehicleId = optionAnswerQueue.getId();
        vinNumber = optionAnswerQueue.getVin();
        mileage = optionAnswerQueue.getMileage();
        years.add(optionAnswerQueue.getYear().getId());
        makeId = optionAnswerQueue.getMake().getId();
        makes.add(optionAnswerQueue.getMake().getValue());

        selectedTrimId = optionAnswerQueue.getTrim().getId();
        selectedTrimValue = optionAnswerQueue.getTrim().getValue();
        selectedModelId = optionAnswerQueue.getModel().getId();
        selectedModelValue = optionAnswerQueue.getModel().getValue();

        // The list is new, but the VehicleOption objects are shared with the queue, so the
        // renaming below changes them there as well.
        actualOptions = new ArrayList<>(optionAnswerQueue.getOptionalEquipment());
        // Safe to compute before the renaming loop because the filter reads only optionGroupName;
        // getOptions returns actualOptions here unless it is empty.
        List<VehicleOption> exteriorColors = getExteriorColors();

        // Maps single-character type codes to labels: "1" to Engine, "2" to DriveTrain, "3" to
        // Transmission, and any other one-character value to Option; null and longer values are
        // left as they are.
        for (VehicleOption option : actualOptions) {
            if (option.getOptionTypeDisplayName() != null && option.getOptionTypeDisplayName().equals("1")) {
                option.setOptionTypeDisplayName("Engine");
            } else if (option.getOptionTypeDisplayName() != null && option.getOptionTypeDisplayName().equals("2")) {
                option.setOptionTypeDisplayName("DriveTrain");
            } else if (option.getOptionTypeDisplayName() != null && option.getOptionTypeDisplayName().equals("3")) {
                option.setOptionTypeDisplayName("Transmission");
            } else if (option.getOptionTypeDisplayName() != null && option.getOptionTypeDisplayName().length() == 1) {
                option.setOptionTypeDisplayName("Option");
            }
        }

        // Guava's filter returns a live view; only its first selected element is used below.
        Collection<VehicleOption> selectedExteriorColorItem = Collections2.filter(exteriorColors, new Predicate<VehicleOption>() {
            @Override
            public boolean apply(VehicleOption vehicleOption) {
                return vehicleOption.isSelected();
            }
        });


        // With several selected colors the first in list order wins; with none, exteriorColorId
        // stays 0 and exteriorColor stays null.
        if (selectedExteriorColorItem != null && selectedExteriorColorItem.size() > 0) {
            VehicleOption selectedExteriorColor = selectedExteriorColorItem.iterator().next();
            exteriorColorId =  selectedExteriorColor.getVehicleOptionId();
            exteriorColor = selectedExteriorColor.getDisplayName();

        }

    }

    /**
     * Merges VIN decode results, one item per trim candidate. A null or empty list leaves every
     * list empty and every id 0. fromVinDecode is stamped on each collected option, though options
     * with sortOrder 4000 or more keep it false.
     */
    public VehicleInformation(List<VinDecodeResponseInfo> vinDecodeResponseInfos, boolean fromVinDecode) {

        years = new ArrayList<>();
        makes = new ArrayList<>();
        trims = new ArrayList<>();
        vehicleModels = new ArrayList<>();
        actualOptions = new ArrayList<>();
        totalOptions = new ArrayList<>();
        excludedOptions = new ArrayList<>();

        if (vinDecodeResponseInfos != null && vinDecodeResponseInfos.size() != 0) {
            boolean isVehicleInfoDecoded = false;
            for (VinDecodeResponseInfo item : vinDecodeResponseInfos) {
                //set vehicle common info once
                if (!isVehicleInfoDecoded) {
                    // Only the first item supplies vehicleId, VIN, mileage, makeId, body and
                    // exterior color; later items can only add trims, options, models, makes and
                    // years.
                    vehicleId = item.getVehicleId();
                    vinNumber = item.getVin();
                    mileage = item.getMileage();
                    if (item.getMake() != null) {
                        makeId = item.getMake().getId();
                    }

                    if (item.getBody() != null) {
                        body = item.getBody().getValue();
                    }

                    if (item.getExteriorColor() != null) {
                        exteriorColor = item.getExteriorColor().getValue();
                    }


                    isVehicleInfoDecoded = true;
                }

                // An item adds a trim and options only when it has both a trim and a model and a
                // positive vehicle id; items failing this can still add their model, make and year
                // below.
                if (item.getTrim() != null && item.getModel() != null && item.getVehicleId() > 0) {
                    VehicleTrim trim = new VehicleTrim(item.getTrim(), item.getVehicleId(), item.getModel().getId());
                    trims.add(trim);

                    for (VehicleOption vehicleOption : item.getVehicleOptions()) {
                        // Tagging with the trim id is what later lets getOptions pick one trim's
                        // options out of totalOptions; with items for trims 5 and 7 and
                        // selectedTrimId 5, only the first item's options are returned.
                        vehicleOption.setTrimId(trim.getTrimId());
                        vehicleOption.setFromVINDecode(fromVinDecode);
                        totalOptions.add(vehicleOption);
                    }
                }

                if (item.getModel() != null) {
                    VehicleModel model = new VehicleModel(item.getModel().getId(), item.getModel().getValue());
                    // Deduplication relies on VehicleModel equality; makes and years below
                    // deduplicate by String and Integer equality.
                    if (!vehicleModels.contains(model)) {
                        vehicleModels.add(model);
                    }
                }

                if (item.getMake() != null && item.getMake().getValue() != null) {
                    if (!makes.contains(item.getMake().getValue())) {
                        makes.add(item.getMake().getValue());
                    }
                }

                // Year ids of 0 or less are skipped.
                if (item.getYear() != null && item.getYear().getId() > 0) {
                    if (!years.contains(item.getYear().getId())) {
                        years.add(item.getYear().getId());
                    }
                }


            }
        }
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getVinNumber() {
        return vinNumber;
    }

    public void setVinNumber(String vinNumber) {
        this.vinNumber = vinNumber;
    }

    public ArrayList<Integer> getYears() {
        return years;
    }

    public void setYears(ArrayList<Integer> years) {
        this.years = years;
    }

    public int getMakeId() {
        return makeId;
    }

    public void setMakeId(int makeId) {
        this.makeId = makeId;
    }

    public ArrayList<String> getMakes() {
        return makes;
    }

    public void setMakes(ArrayList<String> makes) {
        this.makes = makes;
    }

    public ArrayList<VehicleTrim> getTrims() {
        return trims;
    }

    public void setTrims(ArrayList<VehicleTrim> trims) {
        this.trims = trims;
    }

    public int getSelectedTrimId() {
        return selectedTrimId;
    }

    public void setSelectedTrimId(int selectedTrimId) {
        this.selectedTrimId = selectedTrimId;
    }

    public String getSelectedTrimValue() {
        return selectedTrimValue;
    }

    public void setSelectedTrimValue(String selectedTrimValue) {
        this.selectedTrimValue = selectedTrimValue;
    }

    public ArrayList<VehicleModel> getVehicleModels() {
        return vehicleModels;
    }

    public void setVehicleModels(ArrayList<VehicleModel> vehicleModels) {
        this.vehicleModels = vehicleModels;
    }

    public int getSelectedModelId() {
        return selectedModelId;
    }

    public void setSelectedModelId(int selectedModelId) {
        this.selectedModelId = selectedModelId;
    }

    public String getSelectedModelValue() {
        return selectedModelValue;
    }

    public void setSelectedModelValue(String selectedModelValue) {
        this.selectedModelValue = selectedModelValue;
    }

    public int getMileage() {
        return mileage;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    public List<Integer> getExcludedOptions() {
        return excludedOptions;
    }

    public void setExcludedOptions(List<Integer> excludedOptions) {
        this.excludedOptions = excludedOptions;
    }

    public ArrayList<VehicleOption> getTotalOptions() {
        return totalOptions;
    }

    /**
     * When actualOptions is null or empty, builds a new list of totalOptions entries whose trimId
     * equals selectedTrimId on every call. Adding to or removing from that list is lost, but
     * selection changes on its elements stick because the objects are shared.
     */
    public ArrayList<VehicleOption> getOptions() {
        if (actualOptions == null || actualOptions.isEmpty()) {
            Collection<VehicleOption> vehicleOptions = Collections2.filter(totalOptions, option -> option.getTrimId() == getSelectedTrimId());
            return new ArrayList<>(vehicleOptions);
        }
        return actualOptions;
    }


    /**
     * Merges a new option set into actualOptions. Null or empty input does nothing, and if
     * actualOptions is empty the input is simply copied. Otherwise options not from VIN decode are
     * dropped, each sortOrder band (1000–1999, 2000–2999, 3000–3999) is merged separately, and
     * what is left of newOptions is appended. newOptions is modified in place, so the caller must
     * pass a modifiable list.
     */
    public void setOptions(List<VehicleOption> newOptions) {

        if (newOptions == null || newOptions.size() == 0) {
            return;
        }

        if (actualOptions == null || actualOptions.size() == 0) {
            actualOptions = new ArrayList<VehicleOption>(newOptions);
            return;
        }

        // The live view removes every option whose fromVINDecode is false, including all with
        // sortOrder 4000 or more, so those are replaced by the incoming ones.
        Collection<VehicleOption> filteredItemsToRemove = Collections2.filter(actualOptions, new Predicate<VehicleOption>() {
            @Override
            public boolean apply(VehicleOption opt) {
                return !opt.isFromVINDecode();
            }
        });
        actualOptions.removeAll(filteredItemsToRemove);

        //SortOrder between 1000 and 1999

        Collection<VehicleOption> actualOptionsToProcess = Collections2.filter(actualOptions, new Predicate<VehicleOption>() {
            @Override
            public boolean apply(VehicleOption vehicleOption) {
                return vehicleOption.getSortOrder() >= 1000 && vehicleOption.getSortOrder() <= 1999;
            }
        });

        // A band is merged only if actualOptions still holds a VIN-decoded option in it for the
        // selected trim; otherwise the band's new options fall through to the final append.
        Collection<VehicleOption> filteredActualOptionsToProcess = Collections2.filter(actualOptionsToProcess, new Predicate<VehicleOption>() {
            @Override
            public boolean apply(VehicleOption opt) {
                return opt.isFromVINDecode() && opt.getTrimId() == getSelectedTrimId();
            }
        });

        // Example: actual holds id 10, sortOrder 1500, trim 5, unselected, and the selected trim
        // is 5; the new options are id 10 selected and id 11, both sortOrder 1500. Id 10 becomes
        // selected, while id 11 finds no match and is dropped with the rest of the band.
        if (filteredActualOptionsToProcess != null && filteredActualOptionsToProcess.size() > 0) {

            Collection<VehicleOption> newOptionsToProcess = Collections2.filter(newOptions, new Predicate<VehicleOption>() {
                @Override
                public boolean apply(VehicleOption vehicleOption) {
                    return vehicleOption.getSortOrder() >= 1000 && vehicleOption.getSortOrder() <= 1999;
                }
            });

            if (newOptionsToProcess != null && newOptionsToProcess.size() > 0) {
                for (final VehicleOption newOption : newOptionsToProcess
                ) {
                    // The search covers every actual option in the band, not only those of the
                    // selected trim; Iterables.find with a null default returns the first id match
                    // or null.
                    VehicleOption option = Iterables.find(actualOptionsToProcess, new Predicate<VehicleOption>() {
                        @Override
                        public boolean apply(VehicleOption option) {
                            return option.getVehicleOptionId() == newOption.getVehicleOptionId();
                        }
                    }, null);

                    if (option != null) {
                        option.setSelected(newOption.isSelected());
                    }
                }

                // Removes all of this band's new options, matched or not, so none of them are
                // appended at the end.
                newOptions.removeAll(newOptionsToProcess);
            }
        }

        //SortOrder between 2000 and 2999

        actualOptionsToProcess = Collections2.filter(actualOptions, new Predicate<VehicleOption>() {
            @Override
            public boolean apply(VehicleOption vehicleOption) {
                return vehicleOption.getSortOrder() >= 2000 && vehicleOption.getSortOrder() <= 2999;
            }
        });

        // Same rule as the first band, for sortOrder 2000–2999.
        filteredActualOptionsToProcess = Collections2.filter(actualOptionsToProcess, new Predicate<VehicleOption>() {
            @Override
            public boolean apply(VehicleOption opt) {
                return opt.isFromVINDecode() && opt.getTrimId() == getSelectedTrimId();
            }
        });

        if (filteredActualOptionsToProcess != null && filteredActualOptionsToProcess.size() > 0) {

            Collection<VehicleOption> newOptionsToProcess = Collections2.filter(newOptions, new Predicate<VehicleOption>() {
                @Override
                public boolean apply(VehicleOption vehicleOption) {
                    return vehicleOption.getSortOrder() >= 2000 && vehicleOption.getSortOrder() <= 2999;
                }
            });

            if (newOptionsToProcess != null && newOptionsToProcess.size() > 0) {
                for (final VehicleOption newOption : newOptionsToProcess
                ) {
                    VehicleOption option = Iterables.find(actualOptionsToProcess, new Predicate<VehicleOption>() {
                        @Override
                        public boolean apply(VehicleOption option) {
                            return option.getVehicleOptionId() == newOption.getVehicleOptionId();
                        }
                    }, null);

                    if (option != null) {
                        option.setSelected(newOption.isSelected());
                    }
                }

                newOptions.removeAll(newOptionsToProcess);
            }
        }

        //SortOrder between 3000 and 3999

        actualOptionsToProcess = Collections2.filter(actualOptions, new Predicate<VehicleOption>() {
            @Override
            public boolean apply(VehicleOption vehicleOption) {
                return vehicleOption.getSortOrder() >= 3000 && vehicleOption.getSortOrder() <= 3999;
            }
        });

        // Same rule for sortOrder 3000–3999; bands are independent, so skipping one band does not
        // affect the others.
        filteredActualOptionsToProcess = Collections2.filter(actualOptionsToProcess, new Predicate<VehicleOption>() {
            @Override
            public boolean apply(VehicleOption opt) {
                return opt.isFromVINDecode() && opt.getTrimId() == getSelectedTrimId();
            }
        });

        if (filteredActualOptionsToProcess != null && filteredActualOptionsToProcess.size() > 0) {

            Collection<VehicleOption> newOptionsToProcess = Collections2.filter(newOptions, new Predicate<VehicleOption>() {
                @Override
                public boolean apply(VehicleOption vehicleOption) {
                    return vehicleOption.getSortOrder() >= 3000 && vehicleOption.getSortOrder() <= 3999;
                }
            });

            if (newOptionsToProcess != null && newOptionsToProcess.size() > 0) {
                for (final VehicleOption newOption : newOptionsToProcess
                ) {
                    VehicleOption option = Iterables.find(actualOptionsToProcess, new Predicate<VehicleOption>() {
                        @Override
                        public boolean apply(VehicleOption option) {
                            return option.getVehicleOptionId() == newOption.getVehicleOptionId();
                        }
                    }, null);

                    if (option != null) {
                        option.setSelected(newOption.isSelected());
                    }
                }

                newOptions.removeAll(newOptionsToProcess);
            }
        }

        // Appends new options outside the three bands, such as sortOrder 4000 and above, plus the
        // options of any band that was not merged; existing ids are not checked for duplicates.
        actualOptions.addAll(newOptions);
    }

    /**
     * Replaces the working set with a copy, bypassing the merge in setOptions; a null argument
     * makes the ArrayList constructor throw NullPointerException.
     */
    public void setActualOptions(List<VehicleOption> actualOptions) {
        this.actualOptions = new ArrayList<VehicleOption>(actualOptions);
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getExteriorColor() {
        return exteriorColor;
    }

    public void setExteriorColor(String exteriorColor) {
        this.exteriorColor = exteriorColor;
    }

    public int getExteriorColorId() {
        return exteriorColorId;
    }

    /**
     * Sets the id, then selects only the "Exterior Colors" option with that id and clears every
     * other color; exteriorColor keeps its old name. With no matching id, all colors end up
     * unselected.
     */
    public void setExteriorColorId(int exteriorColorId) {
        this.exteriorColorId = exteriorColorId;

        Collection<VehicleOption> exteriorColors = Collections2.filter(getOptions(), new Predicate<VehicleOption>() {
            @Override
            public boolean apply(VehicleOption vehicleOption) {
                return vehicleOption.getOptionGroupName() != null && vehicleOption.getOptionGroupName().equals("Exterior Colors");
            }
        });
        for (VehicleOption exteriorColor : exteriorColors) {
            exteriorColor.setSelected(exteriorColor.getVehicleOptionId() == exteriorColorId);
        }

    }

    /**
     * Snapshot of the options in the "Exterior Colors" group, taken through getOptions so the trim
     * fallback applies.
     */
    public List<VehicleOption> getExteriorColors(){
        return new ArrayList<>(Collections2.filter(getOptions(), new Predicate<VehicleOption>() {
            @Override
            public boolean apply(VehicleOption vehicleOption) {
                return vehicleOption.getOptionGroupName() != null && vehicleOption.getOptionGroupName().equals("Exterior Colors");
            }
        }));
    }

    /**
     * Keeps options of the selected trim plus those with trimId 0, the default for options never
     * stamped with a trim, such as those from a queue or from setOptions.
     */
    public List<VehicleOption> getOptionsForCurrentTrim(){
        return new ArrayList<>(Collections2.filter(getOptions(), new Predicate<VehicleOption>() {
            @Override
            public boolean apply(VehicleOption vehicleOption) {
                return vehicleOption.getTrimId() == getSelectedTrimId() || vehicleOption.getTrimId() == 0;
            }
        }));
    }

    public List<VehicleOption> getSelectedOptions(){
        return new ArrayList<>(Collections2.filter(getOptions(), new Predicate<VehicleOption>() {
            @Override
            public boolean apply(VehicleOption vehicleOption) {
                return vehicleOption.isSelected();
            }
        }));
    }

    /**
     * Lists.transform gives a lazy view: which options are included is fixed at call time, and
     * each id is read from its option when that element is accessed.
     */
    public List<Integer> getselectedOptionsIDs(){
        return Lists.transform(getSelectedOptions(), new Function<VehicleOption, Integer>() {
            @Nullable
            @Override
            public Integer apply(@Nullable VehicleOption vehicleOption) {
                return vehicleOption.getVehicleOptionId();
            }
        });
    }

    /**
     * Selects the first trim and model, normalizes option type names and picks the selected exterior color.
     */
    public void setSelectedItemsForDashboardOffer() {

        // The trim must be chosen before getOptions runs below, because when actualOptions is
        // empty that trim decides which totalOptions entries are normalized and searched for a
        // color.
        if (trims != null && trims.size() > 0) {
            VehicleTrim trim = trims.get(0);
            selectedTrimId = trim.getTrimId();
            selectedTrimValue = trim.getValue();
        }

        if (vehicleModels != null && vehicleModels.size() > 0) {
            VehicleModel model = vehicleModels.get(0);
            selectedModelId = model.getModelId();
            selectedModelValue = model.getValue();
        }

        // Same type-code mapping as the queue constructor, applied to the current option set.
        for (VehicleOption option : getOptions()) {
            if (option.getOptionTypeDisplayName() != null && option.getOptionTypeDisplayName().equals("1")) {
                option.setOptionTypeDisplayName("Engine");
            } else if (option.getOptionTypeDisplayName() != null && option.getOptionTypeDisplayName().equals("2")) {
                option.setOptionTypeDisplayName("DriveTrain");
            } else if (option.getOptionTypeDisplayName() != null && option.getOptionTypeDisplayName().equals("3")) {
                option.setOptionTypeDisplayName("Transmission");
            } else if (option.getOptionTypeDisplayName() != null && option.getOptionTypeDisplayName().length() == 1) {
                option.setOptionTypeDisplayName("Option");
            }
        }

        Collection<VehicleOption> selectedExteriorColorItem = Collections2.filter(getExteriorColors(), new Predicate<VehicleOption>() {
            @Override
            public boolean apply(VehicleOption vehicleOption) {
                return vehicleOption.isSelected();
            }
        });


        // The first selected color wins; with none selected, the previous exteriorColorId and
        // exteriorColor are kept.
        if (selectedExteriorColorItem != null && selectedExteriorColorItem.size() > 0) {
            VehicleOption selectedExteriorColor = selectedExteriorColorItem.iterator().next();
            exteriorColorId =  selectedExteriorColor.getVehicleOptionId();
            exteriorColor = selectedExteriorColor.getDisplayName();

        }

    }
}
