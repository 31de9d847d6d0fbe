/*
 * Builds and holds the object graph for the app's activities, fragments, presenters and one
 * adapter using Dagger. A Builder takes the single IcoAppModule, and the private constructor
 * passes it to initialize. initialize wraps the module's factory methods in providers and wires
 * those providers into one members injector per target class. Each inject overload then fills the
 * fields of an instance the caller already created, drawing shared objects from those providers.
 * Seven of the eight providers are wrapped in DoubleCheck, so each component instance creates
 * those objects at most once and reuses them; the application provider is the exception.
 */
package com.ixvino.dealertool.dagger;

import com.ixvino.dealertool.data.calls.rest.RestApiClient;
import com.ixvino.dealertool.data.calls.soap.SoapApiClient;
import com.ixvino.dealertool.data.models.Scratchpad;
import com.ixvino.dealertool.managers.ConnectionManager;
import com.ixvino.dealertool.managers.SharedPreferencesManager;
import com.ixvino.dealertool.ui.aftermarket.AfterMarketFragment;
import com.ixvino.dealertool.ui.aftermarket.AfterMarketFragment_MembersInjector;
import com.ixvino.dealertool.ui.common.ThreeLayerTextViewDialogFragment;
import com.ixvino.dealertool.ui.common.ThreeLayerTextViewDialogFragment_MembersInjector;
import com.ixvino.dealertool.ui.conditionreport.ConditionReportExtFragment;
import com.ixvino.dealertool.ui.conditionreport.ConditionReportExtFragment_MembersInjector;
import com.ixvino.dealertool.ui.conditionreport.ConditionReportFragment;
import com.ixvino.dealertool.ui.conditionreport.ConditionReportFragment_MembersInjector;
import com.ixvino.dealertool.ui.conditionreport.ConditionReportIntFragment;
import com.ixvino.dealertool.ui.conditionreport.ConditionReportIntFragment_MembersInjector;
import com.ixvino.dealertool.ui.conditionreport.ConditionReportMechFragment;
import com.ixvino.dealertool.ui.conditionreport.ConditionReportMechFragment_MembersInjector;
import com.ixvino.dealertool.ui.conditionreport.ConditionReportTiresFragment;
import com.ixvino.dealertool.ui.conditionreport.ConditionReportTiresFragment_MembersInjector;
import com.ixvino.dealertool.ui.conditionreport.ConditionReportWinFragment;
import com.ixvino.dealertool.ui.conditionreport.ConditionReportWinFragment_MembersInjector;
import com.ixvino.dealertool.ui.contactinfo.ContactInfoFragment;
import com.ixvino.dealertool.ui.contactinfo.ContactInfoFragment_MembersInjector;
import com.ixvino.dealertool.ui.contactinfo.ContactInfoPresenter;
import com.ixvino.dealertool.ui.contactinfo.ContactInfoPresenter_MembersInjector;
import com.ixvino.dealertool.ui.contactinfo.DealerListFragment;
import com.ixvino.dealertool.ui.contactinfo.DealerListFragment_MembersInjector;
import com.ixvino.dealertool.ui.createoffer.CommonCreateOfferPresenter;
import com.ixvino.dealertool.ui.createoffer.CommonCreateOfferPresenter_MembersInjector;
import com.ixvino.dealertool.ui.createoffer.CreateOfferActivity;
import com.ixvino.dealertool.ui.createoffer.CreateOfferActivity_MembersInjector;
import com.ixvino.dealertool.ui.dashboard.DashboardActivity;
import com.ixvino.dealertool.ui.dashboard.DashboardActivity_MembersInjector;
import com.ixvino.dealertool.ui.emailphoneduplication.EmailPhoneDuplicationFragment;
import com.ixvino.dealertool.ui.emailphoneduplication.EmailPhoneDuplicationFragment_MembersInjector;
import com.ixvino.dealertool.ui.login.LoginActivity;
import com.ixvino.dealertool.ui.login.LoginActivity_MembersInjector;
import com.ixvino.dealertool.ui.login.LoginPresenter;
import com.ixvino.dealertool.ui.login.LoginPresenter_MembersInjector;
import com.ixvino.dealertool.ui.myaccount.MyAccountActivity;
import com.ixvino.dealertool.ui.myaccount.MyAccountActivity_MembersInjector;
import com.ixvino.dealertool.ui.offerdetails.NotesFragment;
import com.ixvino.dealertool.ui.offerdetails.NotesFragment_MembersInjector;
import com.ixvino.dealertool.ui.offerdetails.OfferDetailsFragment;
import com.ixvino.dealertool.ui.offerdetails.OfferDetailsFragment_MembersInjector;
import com.ixvino.dealertool.ui.paintmeter.PaintMeterFragment;
import com.ixvino.dealertool.ui.paintmeter.PaintMeterFragment_MembersInjector;
import com.ixvino.dealertool.ui.password.PasswordPresenter;
import com.ixvino.dealertool.ui.password.PasswordPresenter_MembersInjector;
import com.ixvino.dealertool.ui.replacementvehicle.ReplacementVehicleFragment;
import com.ixvino.dealertool.ui.replacementvehicle.ReplacementVehicleFragment_MembersInjector;
import com.ixvino.dealertool.ui.reviewoffer.ReviewOfferFragment;
import com.ixvino.dealertool.ui.reviewoffer.ReviewOfferFragment_MembersInjector;
import com.ixvino.dealertool.ui.vehiclehistory.VehicleHistoryFragment;
import com.ixvino.dealertool.ui.vehiclehistory.VehicleHistoryFragment_MembersInjector;
import com.ixvino.dealertool.ui.vehiclelanding.VehicleLandingFragment;
import com.ixvino.dealertool.ui.vehiclelanding.VehicleLandingFragment_MembersInjector;
import com.ixvino.dealertool.ui.vehiclelanding.VehicleLandingPresenter;
import com.ixvino.dealertool.ui.vehiclelanding.VehicleLandingPresenter_MembersInjector;
import com.ixvino.dealertool.ui.vehicleoptions.VehicleOptionDialogFragment;
import com.ixvino.dealertool.ui.vehicleoptions.VehicleOptionDialogFragment_MembersInjector;
import com.ixvino.dealertool.ui.vehicleoptions.VehicleOptionItemAdapter;
import com.ixvino.dealertool.ui.vehicleoptions.VehicleOptionItemAdapter_MembersInjector;
import com.ixvino.dealertool.ui.vehicleoptions.VehicleOptionsFragment;
import com.ixvino.dealertool.ui.vehicleoptions.VehicleOptionsFragment_MembersInjector;
import com.ixvino.dealertool.ui.viewoffers.OfferDashboardFragment;
import com.ixvino.dealertool.ui.viewoffers.OfferDashboardFragment_MembersInjector;
import com.ixvino.dealertool.ui.viewoffers.OfferPresenter;
import com.ixvino.dealertool.ui.viewoffers.OfferPresenter_MembersInjector;
import com.ixvino.dealertool.ui.viewoffers.OfferRefineFragment;
import com.ixvino.dealertool.ui.viewoffers.OfferRefineFragment_MembersInjector;
import com.ixvino.dealertool.ui.viewoffers.OffersActivity;
import com.ixvino.dealertool.ui.viewoffers.OffersActivity_MembersInjector;
import com.ixvino.dealertool.utils.Environment;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Implements IcoAppComponent by handing every inject call to a members injector built once in
 * initialize. Instances can only be obtained through builder(), so a component never exists
 * without its module.
 */
public final class DaggerIcoAppComponent implements IcoAppComponent {
  /**
   * Cached through DoubleCheck, so every class injected by this component shares one Scratchpad.
   * It is handed to most of the injectors below and to the Retrofit factory, which makes it the
   * main state those screens and presenters share.
   */
  private Provider<Scratchpad> getScratchpadProvider;

  /**
   * Cached; shared by LoginActivity and MyAccountActivity, the only injectors given it.
   */
  private Provider<SharedPreferencesManager> provideSharedPreferencesManagerProvider;

  /**
   * Cached; read by the Retrofit and SOAP client factories and by LoginActivity, so all three see
   * the same Environment instance.
   */
  private Provider<Environment> provideEnvironmentProvider;

  /**
   * Unlike the other providers this one is not wrapped in DoubleCheck. Each get call goes back to
   * the module method, so whether repeated LoginActivity injections receive the same application
   * object depends entirely on that method.
   */
  private Provider<IcoApplication> provideIcoApplicationProvider;

  /**
   * One members injector per target class follows. Each keeps the providers it was created with,
   * so it sees the cached instances of this component rather than copies.
   */
  private MembersInjector<LoginActivity> loginActivityMembersInjector;

  /**
   * Cached; used only as an input to the Retrofit and SOAP client factories, not injected into any
   * screen directly.
   */
  private Provider<ConnectionManager> provideConnectionManagerProvider;

  /**
   * Cached Retrofit built from environment, connection manager and scratchpad. It feeds the REST
   * client and is also handed directly to several presenters and the option adapter.
   */
  private Provider<Retrofit> provideRestRetrofitProvider;

  /**
   * Cached; built on top of the Retrofit above, so both share one configuration.
   */
  private Provider<RestApiClient> provideRestApiClientProvider;

  /**
   * Cached; depends on environment and connection manager but not on Retrofit or the scratchpad.
   */
  private Provider<SoapApiClient> provideSoapApiClientProvider;

  private MembersInjector<LoginPresenter> loginPresenterMembersInjector;

  private MembersInjector<PasswordPresenter> passwordPresenterMembersInjector;

  private MembersInjector<MyAccountActivity> myAccountActivityMembersInjector;

  private MembersInjector<DashboardActivity> dashboardActivityMembersInjector;

  private MembersInjector<OfferPresenter> offerPresenterMembersInjector;

  private MembersInjector<OffersActivity> offersActivityMembersInjector;

  private MembersInjector<CreateOfferActivity> createOfferActivityMembersInjector;

  private MembersInjector<ContactInfoFragment> contactInfoFragmentMembersInjector;

  private MembersInjector<DealerListFragment> dealerListFragmentMembersInjector;

  private MembersInjector<ContactInfoPresenter> contactInfoPresenterMembersInjector;

  private MembersInjector<VehicleLandingPresenter> vehicleLandingPresenterMembersInjector;

  private MembersInjector<VehicleLandingFragment> vehicleLandingFragmentMembersInjector;

  private MembersInjector<ThreeLayerTextViewDialogFragment>
      threeLayerTextViewDialogFragmentMembersInjector;

  private MembersInjector<VehicleOptionsFragment> vehicleOptionsFragmentMembersInjector;

  private MembersInjector<AfterMarketFragment> afterMarketFragmentMembersInjector;

  private MembersInjector<PaintMeterFragment> paintMeterFragmentMembersInjector;

  private MembersInjector<VehicleHistoryFragment> vehicleHistoryFragmentMembersInjector;

  private MembersInjector<ConditionReportFragment> conditionReportFragmentMembersInjector;

  private MembersInjector<ReplacementVehicleFragment> replacementVehicleFragmentMembersInjector;

  private MembersInjector<ReviewOfferFragment> reviewOfferFragmentMembersInjector;

  private MembersInjector<CommonCreateOfferPresenter> commonCreateOfferPresenterMembersInjector;

  private MembersInjector<OfferDashboardFragment> offerDashboardFragmentMembersInjector;

  private MembersInjector<OfferRefineFragment> offerRefineFragmentMembersInjector;

  private MembersInjector<OfferDetailsFragment> offerDetailsFragmentMembersInjector;

  private MembersInjector<NotesFragment> notesFragmentMembersInjector;

  private MembersInjector<ConditionReportExtFragment> conditionReportExtFragmentMembersInjector;

  private MembersInjector<ConditionReportIntFragment> conditionReportIntFragmentMembersInjector;

  private MembersInjector<ConditionReportWinFragment> conditionReportWinFragmentMembersInjector;

  private MembersInjector<ConditionReportTiresFragment> conditionReportTiresFragmentMembersInjector;

  private MembersInjector<ConditionReportMechFragment> conditionReportMechFragmentMembersInjector;

  private MembersInjector<EmailPhoneDuplicationFragment> emailPhoneDuplicationFragmentMembersInjector;

  private MembersInjector<VehicleOptionItemAdapter> vehicleOptionItemAdapterMembersInjector;

  private MembersInjector<VehicleOptionDialogFragment> vehicleOptionDialogFragmentMembersInjector;

  /**
   * Private so that only Builder.build can call it, after the module has been checked for null.
   * All wiring finishes here, so every inject method works as soon as build returns.
   */
  private DaggerIcoAppComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Returns a new Builder each time. Each component built from it gets its own DoubleCheck caches,
   * so two components would hand out different Scratchpad and client instances.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each provider field is read when it is passed to a later factory or injector,
   * so a field used before its own assignment would be handed over as null. Providers are
   * therefore assigned before anything that depends on them, for example environment and
   * connection manager before Retrofit, and Retrofit before the REST client.
   */
  private void initialize(final Builder builder) {
    // DoubleCheck makes the factory run at most once per component, on the first get, and returns
    // the cached result afterwards.
    this.getScratchpadProvider =
        DoubleCheck.provider(
            IcoAppModule_GetScratchpadFactory.create(builder.icoAppModule));

    this.provideSharedPreferencesManagerProvider =
        DoubleCheck.provider(
            IcoAppModule_ProvideSharedPreferencesManagerFactory.create(builder.icoAppModule));

    this.provideEnvironmentProvider =
        DoubleCheck.provider(
            IcoAppModule_ProvideEnvironmentFactory.create(builder.icoAppModule));

    // Left uncached, so each request for the application calls the module again.
    this.provideIcoApplicationProvider =
        IcoAppModule_ProvideIcoApplicationFactory.create(builder.icoAppModule);

    // Built once the four providers it needs exist; the connection manager and clients are not
    // required here, so they can come later.
    this.loginActivityMembersInjector =
        LoginActivity_MembersInjector.create(
            getScratchpadProvider,
            provideSharedPreferencesManagerProvider,
            provideEnvironmentProvider,
            provideIcoApplicationProvider);

    // Must be assigned before Retrofit and the SOAP client, whose factories capture it.
    this.provideConnectionManagerProvider =
        DoubleCheck.provider(
            IcoAppModule_ProvideConnectionManagerFactory.create(builder.icoAppModule));

    // Retrofit needs environment, connection manager and scratchpad; all three are already
    // assigned, so the factory captures live providers rather than null fields.
    this.provideRestRetrofitProvider =
        DoubleCheck.provider(
            IcoAppModule_ProvideRestRetrofitFactory.create(
                builder.icoAppModule, provideEnvironmentProvider,provideConnectionManagerProvider,getScratchpadProvider));

    // The REST client takes Retrofit from its provider, so with both cached, the first REST client
    // request also creates the single Retrofit if it does not exist yet.
    this.provideRestApiClientProvider =
        DoubleCheck.provider(
            IcoAppModule_ProvideRestApiClientFactory.create(
                builder.icoAppModule, provideRestRetrofitProvider));

    // Uses the same cached environment and connection manager as Retrofit, so REST and SOAP calls
    // share one connection manager.
    this.provideSoapApiClientProvider =
        DoubleCheck.provider(
            IcoAppModule_ProvideSoapApiClientFactory.create(
                builder.icoAppModule, provideEnvironmentProvider, provideConnectionManagerProvider));

    // The login presenter gets both API clients, the raw Retrofit and the scratchpad. It is the
    // only presenter here wired to all four.
    this.loginPresenterMembersInjector =
        LoginPresenter_MembersInjector.create(
            provideRestApiClientProvider,
            provideSoapApiClientProvider,
                provideRestRetrofitProvider,
                getScratchpadProvider);

    // Needs only the REST client and Retrofit; no scratchpad or SOAP client is wired in.
    this.passwordPresenterMembersInjector =
        PasswordPresenter_MembersInjector.create(
            provideRestApiClientProvider, provideRestRetrofitProvider);

    // Gets the shared scratchpad and preferences manager, the same instances LoginActivity
    // receives from this component.
    this.myAccountActivityMembersInjector =
        MyAccountActivity_MembersInjector.create(
            getScratchpadProvider, provideSharedPreferencesManagerProvider);

    // The injectors from here through the fragments below mostly depend only on the scratchpad, so
    // those screens communicate through that one shared object.
    this.dashboardActivityMembersInjector =
        DashboardActivity_MembersInjector.create(getScratchpadProvider);

    // Gets both clients and Retrofit but not the scratchpad, unlike the login and contact
    // presenters.
    this.offerPresenterMembersInjector =
        OfferPresenter_MembersInjector.create(
            provideRestApiClientProvider,
            provideSoapApiClientProvider,
                provideRestRetrofitProvider);

    this.offersActivityMembersInjector =
        OffersActivity_MembersInjector.create(getScratchpadProvider);

    this.createOfferActivityMembersInjector =
        CreateOfferActivity_MembersInjector.create(getScratchpadProvider);

    this.contactInfoFragmentMembersInjector =
        ContactInfoFragment_MembersInjector.create(getScratchpadProvider);

    this.dealerListFragmentMembersInjector =
        DealerListFragment_MembersInjector.create(getScratchpadProvider);

    // Gets the REST client, Retrofit and the scratchpad, but no SOAP client.
    this.contactInfoPresenterMembersInjector =
        ContactInfoPresenter_MembersInjector.create(
            provideRestApiClientProvider,
            provideRestRetrofitProvider,
            getScratchpadProvider);

    // Same three providers as the offer presenter: both clients and Retrofit, without the
    // scratchpad.
    this.vehicleLandingPresenterMembersInjector =
        VehicleLandingPresenter_MembersInjector.create(
            provideRestApiClientProvider,
            provideSoapApiClientProvider,
                provideRestRetrofitProvider);

    this.vehicleLandingFragmentMembersInjector =
        VehicleLandingFragment_MembersInjector.create(getScratchpadProvider);

    this.threeLayerTextViewDialogFragmentMembersInjector =
        ThreeLayerTextViewDialogFragment_MembersInjector.create(getScratchpadProvider);

    this.vehicleOptionsFragmentMembersInjector =
        VehicleOptionsFragment_MembersInjector.create(getScratchpadProvider);

    this.afterMarketFragmentMembersInjector =
        AfterMarketFragment_MembersInjector.create(getScratchpadProvider);

    this.paintMeterFragmentMembersInjector =
        PaintMeterFragment_MembersInjector.create(getScratchpadProvider);

    this.vehicleHistoryFragmentMembersInjector =
        VehicleHistoryFragment_MembersInjector.create(getScratchpadProvider);

    this.conditionReportFragmentMembersInjector =
        ConditionReportFragment_MembersInjector.create(getScratchpadProvider);

    this.replacementVehicleFragmentMembersInjector =
        ReplacementVehicleFragment_MembersInjector.create(getScratchpadProvider);

    this.reviewOfferFragmentMembersInjector =
        ReviewOfferFragment_MembersInjector.create(getScratchpadProvider);

    // Wired like the contact presenter, with the REST client, Retrofit and scratchpad.
    this.commonCreateOfferPresenterMembersInjector =
        CommonCreateOfferPresenter_MembersInjector.create(
            provideRestApiClientProvider,
                provideRestRetrofitProvider,
                getScratchpadProvider);

    this.offerDashboardFragmentMembersInjector =
        OfferDashboardFragment_MembersInjector.create(getScratchpadProvider);

    this.offerRefineFragmentMembersInjector =
        OfferRefineFragment_MembersInjector.create(getScratchpadProvider);

    this.offerDetailsFragmentMembersInjector =
        OfferDetailsFragment_MembersInjector.create(getScratchpadProvider);

    this.notesFragmentMembersInjector =
        NotesFragment_MembersInjector.create(getScratchpadProvider);

    this.conditionReportExtFragmentMembersInjector =
        ConditionReportExtFragment_MembersInjector.create(getScratchpadProvider);

    this.conditionReportIntFragmentMembersInjector =
        ConditionReportIntFragment_MembersInjector.create(getScratchpadProvider);

    this.conditionReportWinFragmentMembersInjector =
        ConditionReportWinFragment_MembersInjector.create(getScratchpadProvider);

    this.conditionReportTiresFragmentMembersInjector =
        ConditionReportTiresFragment_MembersInjector.create(getScratchpadProvider);

    this.conditionReportMechFragmentMembersInjector =
        ConditionReportMechFragment_MembersInjector.create(getScratchpadProvider);

    this.emailPhoneDuplicationFragmentMembersInjector =
        EmailPhoneDuplicationFragment_MembersInjector.create(getScratchpadProvider);

    // The adapter is the only non-screen, non-presenter target. It receives the scratchpad plus
    // the REST client and Retrofit, so it can make REST calls itself.
    this.vehicleOptionItemAdapterMembersInjector =
        VehicleOptionItemAdapter_MembersInjector.create(
            getScratchpadProvider,
            provideRestApiClientProvider,
                provideRestRetrofitProvider);

    // Last assignment. Every inject method below relies on its field being set here, so a new
    // inject method needs a matching assignment in this method.
    this.vehicleOptionDialogFragmentMembersInjector =
        VehicleOptionDialogFragment_MembersInjector.create(getScratchpadProvider);
  }

  /**
   * The caller creates the activity and passes it in. injectMembers assigns its injected members
   * from this component's providers, so calling again reassigns them. Cached objects stay the
   * same, but the application comes from an uncached provider.
   */
  @Override
  public void inject(LoginActivity activity) {
    loginActivityMembersInjector.injectMembers(activity);
  }

  /**
   * Presenters are injected by whoever creates them; nothing in this component constructs them.
   */
  @Override
  public void inject(LoginPresenter presenter) {
    loginPresenterMembersInjector.injectMembers(presenter);
  }

  /**
   * Fills only the REST client and Retrofit members wired for this presenter in initialize.
   */
  @Override
  public void inject(PasswordPresenter presenter) {
    passwordPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(MyAccountActivity activity) {
    myAccountActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(DashboardActivity activity) {
    dashboardActivityMembersInjector.injectMembers(activity);
  }

  /**
   * Receives the same cached client and Retrofit instances as every other presenter injected by
   * this component.
   */
  @Override
  public void inject(OfferPresenter presenter) {
    offerPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(OffersActivity activity) {
    offersActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(CreateOfferActivity activity) {
    createOfferActivityMembersInjector.injectMembers(activity);
  }

  /**
   * The contact fragments and the contact presenter share the scratchpad instance from this
   * component.
   */
  @Override
  public void inject(ContactInfoFragment fragment) {
    contactInfoFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(DealerListFragment fragment) {
    dealerListFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ContactInfoPresenter presenter) {
    contactInfoPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(VehicleLandingPresenter presenter) {
    vehicleLandingPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(VehicleLandingFragment fragment) {
    vehicleLandingFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ThreeLayerTextViewDialogFragment fragment) {
    threeLayerTextViewDialogFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(VehicleOptionsFragment fragment) {
    vehicleOptionsFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(AfterMarketFragment fragment) {
    afterMarketFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(PaintMeterFragment fragment) {
    paintMeterFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(VehicleHistoryFragment fragment) {
    vehicleHistoryFragmentMembersInjector.injectMembers(fragment);
  }

  /**
   * The condition report fragment and its Ext, Int, Win, Tires and Mech variants all receive the
   * same scratchpad, so data written by one is visible to the others.
   */
  @Override
  public void inject(ConditionReportFragment fragment) {
    conditionReportFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ReplacementVehicleFragment fragment) {
    replacementVehicleFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ReviewOfferFragment fragment) {
    reviewOfferFragmentMembersInjector.injectMembers(fragment);
  }

  /**
   * Shares the scratchpad, REST client and Retrofit with the other presenters wired to them.
   */
  @Override
  public void inject(CommonCreateOfferPresenter presenter) {
    commonCreateOfferPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(OfferDashboardFragment fragment) {
    offerDashboardFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(OfferRefineFragment fragment) {
    offerRefineFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(OfferDetailsFragment fragment) {
    offerDetailsFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(NotesFragment fragment) {
    notesFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ConditionReportExtFragment fragment) {
    conditionReportExtFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ConditionReportIntFragment fragment) {
    conditionReportIntFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ConditionReportWinFragment fragment) {
    conditionReportWinFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ConditionReportTiresFragment fragment) {
    conditionReportTiresFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ConditionReportMechFragment fragment) {
    conditionReportMechFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(EmailPhoneDuplicationFragment fragment) {
    emailPhoneDuplicationFragmentMembersInjector.injectMembers(fragment);
  }

  /**
   * Injects an adapter the caller built. It draws on the same cached scratchpad, REST client and
   * Retrofit as the presenters.
   */
  @Override
  public void inject(VehicleOptionItemAdapter adapter) {
    vehicleOptionItemAdapterMembersInjector.injectMembers(adapter);
  }

  @Override
  public void inject(VehicleOptionDialogFragment fragment) {
    // Same single-provider wiring as the other fragments; only the scratchpad is injected.
    vehicleOptionDialogFragmentMembersInjector.injectMembers(fragment);
  }

  /**
   * Collects the one module the component needs. The Builder is not reset by build, so it can be
   * reused, and each build produces a separate component with its own caches.
   */
  public static final class Builder {
    /**
     * Stays null until icoAppModule is called; build checks it before constructing.
     */
    private IcoAppModule icoAppModule;

    private Builder() {
    }

    /**
     * Fails fast with IllegalStateException when the module was never set, naming the module's
     * canonical class name in the message. Otherwise it builds a fully wired component.
     */
    public IcoAppComponent build() {
      // Without this check, initialize would pass a null module into every factory.
      if (icoAppModule == null) {
        throw new IllegalStateException(IcoAppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerIcoAppComponent(this);
    }

    /**
     * Returns this so calls can be chained before build. Calling it twice keeps only the last
     * module.
     */
    public Builder icoAppModule(IcoAppModule icoAppModule) {
      // A null argument is rejected here with a NullPointerException from Preconditions, so
      // build's null check only catches the case where this method was never called.
      this.icoAppModule = Preconditions.checkNotNull(icoAppModule);
      return this;
    }
  }
}
