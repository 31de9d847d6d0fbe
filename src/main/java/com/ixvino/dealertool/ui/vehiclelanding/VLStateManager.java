/*
 * Holds flags for the vehicle landing screen alongside the current VehicleInformation. Storing
 * vehicle information derives arrivedWithNoVIN from its VIN. The lock and visibility flags change
 * only through their setters, and resetVehicleInfo clears the selections on the object it holds.
 */
package com.ixvino.dealertool.ui.vehiclelanding;

import com.ixvino.dealertool.data.models.VehicleInformation;

public class VLStateManager {
  private boolean isVYMMTLocked = false;
  private boolean arrivedWithNoVIN = false;
  private boolean isYMMTVisible = false;
  private VehicleInformation vehicleInformation = null;

  public boolean isArrivedWithNoVIN() {
    return arrivedWithNoVIN;
  }

  public void setArrivedWithNoVIN(boolean arrivedWithNoVIN) {
    this.arrivedWithNoVIN = arrivedWithNoVIN;
  }

  public VehicleInformation getVehicleInformation() {
    return vehicleInformation;
  }

  public void setVehicleInformation(VehicleInformation vehicleInformation) {
    this.vehicleInformation = vehicleInformation;
    // A null vehicle is stored but leaves arrivedWithNoVIN as it was, so an earlier true stays
    // true.
    if (vehicleInformation == null)
      return;

    // A null or empty VIN marks arrival without one: an empty string sets true, and any non-empty
    // VIN sets false.
    if(vehicleInformation.getVinNumber() == null || vehicleInformation.getVinNumber().isEmpty()) {
      this.arrivedWithNoVIN = true;
    }else{
      this.arrivedWithNoVIN = false;
    }
  }

  public boolean isVYMMTLocked() {
    return isVYMMTLocked;
  }

  public void setVYMMTLocked(boolean VYMMTLocked) {
    isVYMMTLocked = VYMMTLocked;
  }

  public boolean isYMMTVisible() {
    return isYMMTVisible;
  }

  public void setYMMTVisible(boolean YMMTVisible) {
    isYMMTVisible = YMMTVisible;
  }

  /**
   * Clears fields in place on the held object, so any other holder of the same reference sees the
   * cleared values; setVehicleInformation must already have stored a non-null object.
   */
  public void resetVehicleInfo(){
    vehicleInformation.setVinNumber("");
    vehicleInformation.setSelectedModelId(0);
    vehicleInformation.setSelectedModelValue("");
    vehicleInformation.setSelectedTrimId(0);
    vehicleInformation.setSelectedTrimValue("");
    vehicleInformation.setExteriorColorId(0);
    vehicleInformation.setExteriorColor("");
    vehicleInformation.setMileage(0);
  }
}
