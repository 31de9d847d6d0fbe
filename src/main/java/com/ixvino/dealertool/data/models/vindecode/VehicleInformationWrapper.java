/*
 * Converts decoded VIN possibilities into VinDecodeResponseInfo records. For each possibility it
 * copies year, make, model and trim into id/name pairs, uses the trim id as the vehicle id, and
 * flattens all five option lists into VehicleOption entries. Each option kind gets a fixed
 * sort-order band. Engines get 1000, transmissions 2000 and drivetrains 3000. General options get
 * 4000 to 16000 by category, and colors get 17000. Later code can then order the options by band
 * rather than by list position.
 */
package com.ixvino.dealertool.data.models.vindecode;

import com.ixvino.dealertool.data.calls.soap.SoapResponse.VinDecodeResponseData;
import com.ixvino.dealertool.data.calls.soap.SoapResponse.VinDecodeResponseInfo;
import com.ixvino.dealertool.data.models.VehicleOption;

import java.util.ArrayList;

public class VehicleInformationWrapper {

    /**
     * Returns null, not an empty list, when the input is null or empty. Otherwise it returns one
     * result per possibility in input order, each stamped with the same vin.
     */
    public static ArrayList<VinDecodeResponseInfo> Convert(ArrayList<VinDecodeInformation> vinDecodeInformations, String vin) {
        if (vinDecodeInformations == null || vinDecodeInformations.isEmpty()) {
            return null;
        }
        ArrayList<VinDecodeResponseInfo> vinDecodeResponseInfos = new ArrayList<>();
        for (VinDecodeInformation information : vinDecodeInformations) {
            vinDecodeResponseInfos.add(GetVinDecodeResponseInfo(information, vin));
        }
        return vinDecodeResponseInfos;
    }

    /**
     * Every part of the possibility must be non-null. A null year, make, model or trim, or a null
     * option list, throws NullPointerException while the result is built.
     */
    private static VinDecodeResponseInfo GetVinDecodeResponseInfo(VinDecodeInformation vinDecodeInformation, String vin) {
        VinDecodeResponseInfo vinDecodeResponseInfo = new VinDecodeResponseInfo();

        Year year = vinDecodeInformation.getYear();
        Make make = vinDecodeInformation.getMake();
        Model model = vinDecodeInformation.getModel();
        Trim trim = vinDecodeInformation.getTrim();

        // The trim id doubles as the vehicle id; the decode data carries no separate vehicle id.
        vinDecodeResponseInfo.setVehicleId(trim.getTrimId());
        vinDecodeResponseInfo.setVin(vin);
        vinDecodeResponseInfo.setYear(new VinDecodeResponseData(year.getYearId(), year.getDisplayName()));
        vinDecodeResponseInfo.setMake(new VinDecodeResponseData(make.getMakeId(), make.getDisplayName()));
        vinDecodeResponseInfo.setModel(new VinDecodeResponseData(model.getModelId(), model.getDisplayName()));
        vinDecodeResponseInfo.setTrim(new VinDecodeResponseData(trim.getTrimId(), trim.getDisplayName()));
        ArrayList<VehicleOption> vehicleOptions = new ArrayList<>();

        // The lists are appended in the order engines, drivetrains, transmissions, colors, general
        // options. This differs from the sort bands, so list position does not reflect sortOrder.
        vehicleOptions.addAll(ConvertEngineOption(vinDecodeInformation.getEngines()));
        vehicleOptions.addAll(ConvertDriveTrainOption(vinDecodeInformation.getDriveTrains()));
        vehicleOptions.addAll(ConvertTransmissionOption(vinDecodeInformation.getTransmissions()));
        vehicleOptions.addAll(ConvertColorOption(vinDecodeInformation.getColors()));
        vehicleOptions.addAll(ConvertGeneralOption(vinDecodeInformation.getGeneralOptions()));

        vinDecodeResponseInfo.setVehicleOptions(vehicleOptions);
        return vinDecodeResponseInfo;
    }

    /**
     * Engines take band 1000, the lowest, so they sort first.
     */
    private static ArrayList<VehicleOption> ConvertEngineOption(ArrayList<EngineOption> engineOptions) {
        ArrayList<VehicleOption> vehicleOptions = new ArrayList<>();
        for (EngineOption engineOption : engineOptions) {
            VehicleOption vehicleOption = GetVehicleOption(engineOption);
            vehicleOption.setSortOrder(1000);
            vehicleOptions.add(vehicleOption);
        }
        return vehicleOptions;
    }

    /**
     * Transmissions take band 2000, which places them ahead of drivetrains even though drivetrains
     * are appended first.
     */
    private static ArrayList<VehicleOption> ConvertTransmissionOption(ArrayList<TransmissionOption> transmissionOptions) {
        ArrayList<VehicleOption> vehicleOptions = new ArrayList<>();
        for (TransmissionOption transmissionOption : transmissionOptions) {
            VehicleOption vehicleOption = GetVehicleOption(transmissionOption);
            vehicleOption.setSortOrder(2000);
            vehicleOptions.add(vehicleOption);
        }
        return vehicleOptions;
    }

    /**
     * Drivetrains take band 3000, after transmissions.
     */
    private static ArrayList<VehicleOption> ConvertDriveTrainOption(ArrayList<DriveTrainOption> driveTrainOptions) {
        ArrayList<VehicleOption> vehicleOptions = new ArrayList<>();
        for (DriveTrainOption driveTrainOption : driveTrainOptions) {
            VehicleOption vehicleOption = GetVehicleOption(driveTrainOption);
            vehicleOption.setSortOrder(3000);
            vehicleOptions.add(vehicleOption);
        }
        return vehicleOptions;
    }

    /**
     * Colors take band 17000, the highest, so they sort after every general category.
     */
    private static ArrayList<VehicleOption> ConvertColorOption(ArrayList<ColorOption> colorOptions) {
        ArrayList<VehicleOption> vehicleOptions = new ArrayList<>();
        for (ColorOption colorOption : colorOptions) {
            VehicleOption vehicleOption = GetVehicleOption(colorOption);
            vehicleOption.setSortOrder(17000);
            vehicleOptions.add(vehicleOption);
        }
        return vehicleOptions;
    }

    /**
     * Chooses a band from the lowercased category name. For example, "Seats" becomes "seats" and
     * gets 10000. A null category name throws NullPointerException at toLowerCase.
     */
    private static ArrayList<VehicleOption> ConvertGeneralOption(ArrayList<GeneralOption> generalOptions) {
        ArrayList<VehicleOption> vehicleOptions = new ArrayList<>();
        for (GeneralOption generalOption : generalOptions) {
            VehicleOption vehicleOption = GetVehicleOption(generalOption);
            // There is no default case, so a category outside this list gets no sort order from
            // this method.
            switch (generalOption.getCategoryName().toLowerCase()) {
                case "accessory packages":
                    vehicleOption.setSortOrder(4000);
                    break;
                case "braking and traction":
                    vehicleOption.setSortOrder(5000);
                    break;
                case "comfort and convenience":
                    vehicleOption.setSortOrder(6000);
                    break;
                case "steering":
                    vehicleOption.setSortOrder(7000);
                    break;
                case "entertainment and instrumentation":
                    vehicleOption.setSortOrder(8000);
                    break;
                case "safety and security":
                    vehicleOption.setSortOrder(9000);
                    break;
                case "seats":
                    vehicleOption.setSortOrder(10000);
                    break;
                case "interior":
                    vehicleOption.setSortOrder(11000);
                    break;
                case "roof and glass":
                    vehicleOption.setSortOrder(12000);
                    break;
                case "lighting and mirrors":
                    vehicleOption.setSortOrder(13000);
                    break;
                case "exterior":
                    vehicleOption.setSortOrder(14000);
                    break;
                case "cargo and towing":
                    vehicleOption.setSortOrder(15000);
                    break;
                case "wheels and tires":
                    vehicleOption.setSortOrder(16000);
                    break;
            }
            vehicleOptions.add(vehicleOption);
        }
        return vehicleOptions;
    }

    /**
     * Copies the shared flags and names from any option subclass. The id, type name and group name
     * come from the subclass overrides, so one method serves all five kinds.
     */
    private static VehicleOption GetVehicleOption(VinDecodeOption vinDecodeOption) {
        VehicleOption vehicleOption = new VehicleOption();
        vehicleOption.setVehicleOptionId(vinDecodeOption.getOptionId());
        vehicleOption.setDisplayName(vinDecodeOption.getDisplayName());
        vehicleOption.setDisplayName(vinDecodeOption.getDisplayName());
        vehicleOption.setDefaultConfiguration(vinDecodeOption.isDefaultConfiguration());
        vehicleOption.setSelected(vinDecodeOption.isSelected());
        vehicleOption.setOptionTypeDisplayName(vinDecodeOption.getOptionTypeDisplayName());
        vehicleOption.setOptionGroupName(vinDecodeOption.getOptionGroupName());
        vehicleOption.setHasOptionRelationships(vinDecodeOption.isHasOptionRelationships());
        return vehicleOption;
    }
}
