/*
 * Defines the Dagger object graph for the app: each listed activity, fragment, presenter, dialog
 * and adapter can have its @Inject fields filled from the bindings IcoAppModule supplies.
 * IcoApplication builds one instance, holds it statically and replaces it when the environment
 * changes. A class that injects itself after such a change gets the new network clients and
 * preferences manager, while objects injected earlier keep the ones they already hold. A target's
 * injected fields are only usable after it has passed itself to the matching inject method.
 */
package com.ixvino.dealertool.dagger;

import com.ixvino.dealertool.ui.aftermarket.AfterMarketFragment;
import com.ixvino.dealertool.ui.common.ThreeLayerTextViewDialogFragment;
import com.ixvino.dealertool.ui.conditionreport.ConditionReportExtFragment;
import com.ixvino.dealertool.ui.conditionreport.ConditionReportFragment;
import com.ixvino.dealertool.ui.conditionreport.ConditionReportIntFragment;
import com.ixvino.dealertool.ui.conditionreport.ConditionReportMechFragment;
import com.ixvino.dealertool.ui.conditionreport.ConditionReportTiresFragment;
import com.ixvino.dealertool.ui.conditionreport.ConditionReportWinFragment;
import com.ixvino.dealertool.ui.contactinfo.ContactInfoFragment;
import com.ixvino.dealertool.ui.contactinfo.ContactInfoPresenter;
import com.ixvino.dealertool.ui.contactinfo.DealerListFragment;
import com.ixvino.dealertool.ui.createoffer.CommonCreateOfferPresenter;
import com.ixvino.dealertool.ui.createoffer.CreateOfferActivity;
import com.ixvino.dealertool.ui.dashboard.DashboardActivity;
import com.ixvino.dealertool.ui.emailphoneduplication.EmailPhoneDuplicationFragment;
import com.ixvino.dealertool.ui.login.LoginActivity;
import com.ixvino.dealertool.ui.login.LoginPresenter;
import com.ixvino.dealertool.ui.myaccount.MyAccountActivity;
import com.ixvino.dealertool.ui.offerdetails.NotesFragment;
import com.ixvino.dealertool.ui.offerdetails.OfferDetailsFragment;
import com.ixvino.dealertool.ui.paintmeter.PaintMeterFragment;
import com.ixvino.dealertool.ui.password.PasswordPresenter;
import com.ixvino.dealertool.ui.replacementvehicle.ReplacementVehicleFragment;
import com.ixvino.dealertool.ui.reviewoffer.ReviewOfferFragment;
import com.ixvino.dealertool.ui.vehiclehistory.VehicleHistoryFragment;
import com.ixvino.dealertool.ui.vehiclelanding.VehicleLandingFragment;
import com.ixvino.dealertool.ui.vehiclelanding.VehicleLandingPresenter;
import com.ixvino.dealertool.ui.vehicleoptions.VehicleOptionDialogFragment;
import com.ixvino.dealertool.ui.vehicleoptions.VehicleOptionItemAdapter;
import com.ixvino.dealertool.ui.vehicleoptions.VehicleOptionsFragment;
import com.ixvino.dealertool.ui.viewoffers.OfferDashboardFragment;
import com.ixvino.dealertool.ui.viewoffers.OfferPresenter;
import com.ixvino.dealertool.ui.viewoffers.OfferRefineFragment;
import com.ixvino.dealertool.ui.viewoffers.OffersActivity;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {IcoAppModule.class})
public interface IcoAppComponent {
    //AppActivity
    void inject(LoginActivity activity);
    // Members injection fills only fields declared on the parameter's static type and its
    // supertypes, so a subclass of a listed class needs its own overload for any fields it adds.
    void inject(DashboardActivity activity);
    void inject(CreateOfferActivity activity);
    void inject(OffersActivity activity);

    //AppFragments
    void inject(AfterMarketFragment fragment);
    // Dagger picks the overload by the argument's compile-time type, so adding a new injectable
    // screen means adding a line here.
    void inject(ConditionReportFragment fragment);
    void inject(ConditionReportExtFragment fragment);
    void inject(ConditionReportIntFragment fragment);
    void inject(ConditionReportTiresFragment fragment);
    void inject(ConditionReportWinFragment fragment);
    void inject(ConditionReportMechFragment fragment);
    void inject(ContactInfoFragment fragment);
    void inject(DealerListFragment fragment);
    void inject(EmailPhoneDuplicationFragment fragment);
    void inject(OfferDetailsFragment fragment);
    void inject(NotesFragment fragment);
    void inject(PaintMeterFragment fragment);
    void inject(ReplacementVehicleFragment fragment);
    void inject(ReviewOfferFragment fragment);
    void inject(VehicleHistoryFragment fragment);
    void inject(VehicleLandingFragment fragment);
    void inject(VehicleOptionsFragment fragment);
    void inject(OfferDashboardFragment fragment);
    void inject(OfferRefineFragment fragment);

    //AppPresenters
    void inject(LoginPresenter presenter);
    // A presenter listed here receives dependencies only when it passes itself to inject;
    // constructing it alone leaves its @Inject fields null.
    void inject(PasswordPresenter presenter);
    void inject(ContactInfoPresenter presenter);
    void inject(CommonCreateOfferPresenter presenter);
    void inject(VehicleLandingPresenter presenter);
    void inject(OfferPresenter presenter);

    //Dialogs
    void inject(ThreeLayerTextViewDialogFragment dialogFragment);
    // Dialogs and the adapter follow the same rule: their fields stay unset until inject is called
    // with them.
    void inject(VehicleOptionDialogFragment dialogFragment);

    //Adapters
    void inject(VehicleOptionItemAdapter adapter);

    //Activities
    void inject(MyAccountActivity myAccountActivity);

}
