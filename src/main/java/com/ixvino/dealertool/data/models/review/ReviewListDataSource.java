/*
 * Turns one offer's readbacks and questionnaire answers into the per-section models that a review
 * screen reads through the getters. The constructor first edits the readback list: it injects
 * dealer rows, moves pedigree rows to vehicle history, drops duplicates, and removes falsified and
 * blacklisted contact rows. It then filters the list by the whitelist and groups it by section
 * into readbacksModel. The set methods that follow read readbacksModel and offer.sectionValues()
 * to fill dataModelsFromReadback and the questionnaire fields. For that reason, readbacksModel and
 * dataModelsFromReadback must exist before those methods run.
 */
package com.ixvino.dealertool.data.models.review;

import com.ixvino.dealertool.data.models.AvailableQuestionnaires;
import com.ixvino.dealertool.data.models.DealerDetail;
import com.ixvino.dealertool.data.models.Questionnaire;
import com.ixvino.dealertool.data.models.Scratchpad;
import com.ixvino.dealertool.data.models.aftermarket.AftermarketOptionsQuestionnaire;
import com.ixvino.dealertool.data.models.conditionreport.ConditionReportQuestionnaire;
import com.ixvino.dealertool.data.models.paintmeter.PaintMeterQuestionnaire;
import com.ixvino.dealertool.data.models.replacementvehicle.ReplacementVehicleDataSource;
import com.ixvino.dealertool.data.models.vehiclehistory.VehicleHistoryQuestionnaire;
import com.ixvino.dealertool.ui.common.HeaderStateDetails;
import com.ixvino.dealertool.utils.MileageFormatter;
import com.ixvino.dealertool.utils.UsPhoneNumberFormatter;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReviewListDataSource {
    private ReviewDataSource offer;
    private Map<Readback.ReadbackSection, List<Readback>> readbacksModel;
    private Map<ReviewSectionType, List<Readback>> dataModelsFromReadback;
    private PaintMeterQuestionnaire paintMeterQuestionnaire;
    private VehicleHistoryQuestionnaire vehicleHistoryQuestionnaire;
    private String appraiserNotes;
    private String additionalComments;
    private AftermarketOptionsQuestionnaire aftermarketOptionsQuestionnaire;
    private ConditionReportQuestionnaire conditionReportQuestionnaire;
    ReplacementVehicleDataSource replacementVehicleDataSource;
    private boolean editAdditionalComments = true;

    /**
     * An aRef is kept for display when any entry contains it as a substring. So "cr/ui/Name"
     * matches its own entry, and the injected rows match "injected". Rows whose aRef matches no
     * entry never reach readbacksModel.
     */
    private List<String> readbackWhitelist = new ArrayList<String>(Arrays.asList(
            "injected",//Injected Values
            "cr/ui/Name", "cr/ui/Email", "cr/ui/Location", "cr/ui/Phone",
            "cr/vd/Vehicle", "cr/vd/VIN", "cr/vd/CurrentMileage",
            "cr/vd/ExteriorColor",
            "cr/vd/pedigree/83", "cr/vd/pedigree/82", "cr/vd/pedigree/124", "cr/vd/pedigree/76",
            "cr/vd/pedigree/65", "cr/vd/pedigree/17", "cr/vd/pedigree/79", "cr/vd/pedigree/81", "cr/vd/pedigree/125",
            "cr/etc/UserComments",
            "cr/etc/AdjusterComments",
            "cr/rv/LookingFor", "cr/rv/BodyStyle", "cr/rv/Vehicle1", "cr/rv/Vehicle2", "cr/rv/Vehicle3",
            "cr/rv/YearRange", "cr/rv/PriceRange", "cr/rv/MonthlyPayment", "cr/rv/CreditScore", "cr/rv/PurchaseTimeFrame",
            "cr/rv/OtherComments"
    ));

    /**
     * Customer contact rows that are removed when an OfferReview is not for a customer; the
     * dealer's name and phone are injected in their place.
     */
    private List<String> readbackDealerBlacklist = new ArrayList<String>(Arrays.asList(
            "cr/ui/Name", "cr/ui/Email", "cr/ui/Location", "cr/ui/Phone"
    ));

    /**
     * Maps each field an offer can mark as falsified to the aRef of its readback, so the
     * constructor can drop those rows; for example, EMAILED removes the "cr/ui/Email" row.
     */
    public enum FalsifiableFields {
        EMAILED("cr/ui/Email"),
        PHONE("cr/ui/Phone");

        private final String aRef;

        FalsifiableFields(String aRef) {
            this.aRef = aRef;
        }

        public String getaRef() {
            return aRef;
        }
    }

    /**
     * Keys of dataModelsFromReadback, with the title as the display heading. In this class only
     * ContactInformation, ReplacementVehicle, VehicleInformation and VehicleHistory ever get
     * entries.
     */
    public enum ReviewSectionType {
        ConflictInformation("Conflict Information"),
        ContactInformation("Contact Information"),
        VehicleInformation("Vehicle Information"),
        VehicleHistory("Vehicle History"),
        VehicleOptions("Options"),
        Aftermarket("Aftermarket Equipment"),
        PaintMeter("Paint Meter"),
        WearTear("Wear & Tear"),
        MechanicalCondition("Mechanical Condition"),
        Accident("Serious Conditions & Accident Damage"),
        ReplacementVehicle("Replacement Vehicle"),
        AdditionalInformation("Additional Information"),
        AppraiserNotes("Adjuster Comments"),
        // Condition Sections
        Exterior("EXTERIOR"),
        Interior("INTERIOR"),
        Win("WINDSHIELD & OTHER GLASS"),
        Tires("TIRES & RIMS"),
        Mech("MECHANICAL & OTHER");

        private final String title;

        ReviewSectionType(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * If offer.readbacks() returns null, the constructor returns at once, leaving readbacksModel,
     * dataModelsFromReadback and every questionnaire field null. Otherwise the list from
     * offer.readbacks() is changed in place until a removal step replaces it with a new list.
     */
    public ReviewListDataSource(ReviewDataSource offer, Scratchpad scratchpad) {

        this.offer = offer;
        List<Readback> readbacks = offer.readbacks();
        if(readbacks == null)
            return;

        // Inject Requester rep info and phone if DashboardOffer
        if(offer instanceof DashboardOffer) {
            DashboardOffer tmpOffer = (DashboardOffer)offer;
            // Indexes 0 and 1 put the rep name and phone ahead of every other contact row; the
            // "injected" aRef is what lets them pass the whitelist later.
            readbacks.add(0,new Readback("Dealer Rep", tmpOffer.getDealerRepInformation().getDealerRepName(), Readback.ReadbackSection.CONTACTINFORMATION.toString(),"injected"));
            readbacks.add(1,new Readback("Phone", tmpOffer.getDealerRepInformation().getDealerRepPhone(), Readback.ReadbackSection.CONTACTINFORMATION.toString(),"injected"));
        }
        boolean isCustomerOffer = false;
        // Inject dealer rep info and phone if OfferReview
        if(offer instanceof OfferReview) {
            // With no selected dealer, nothing is injected or removed for an OfferReview.
            DealerDetail dealer = scratchpad.getSelectedDealerDetail();
            if(dealer != null) {

                // removeReadbacks returns a new list, so from here on the insertions below go into
                // that new list, not the one returned by offer.readbacks().
                if(!scratchpad.isOfferIsForCustomer())
                    readbacks = removeReadbacks(readbackDealerBlacklist, readbacks);
                else
                    isCustomerOffer = true;

                readbacks.add(0, new Readback("Dealer Rep", dealer.getName(), Readback.ReadbackSection.CONTACTINFORMATION.toString(), "injected"));
                readbacks.add(1, new Readback("Phone", dealer.getPhone(), Readback.ReadbackSection.CONTACTINFORMATION.toString(), "injected"));
                if (!scratchpad.isDealerRepUser()) {
                    // Only non-rep users get this row, and it sits third, after the injected name
                    // and phone.
                    readbacks.add(2, new Readback("Is this offer for a customer?", isCustomerOffer ? "Yes" : "No", Readback.ReadbackSection.CONTACTINFORMATION.toString(), "injected"));
                }
            }
        }

        // Move pedigree readbacks into the vehicle history section
        Readback.ReadbackSection holder = Readback.ReadbackSection.ACCIDENT;
        // Any readback whose aRef contains "pedigree", e.g. "cr/vd/pedigree/83", is relabelled so
        // that grouping puts it under VEHICLEHISTORY instead of its original section.
        move(readbacks, "pedigree", Readback.ReadbackSection.VEHICLEHISTORY);

        // Duplicates, as judged by Readback's equals and hashCode, are dropped while each first
        // occurrence keeps its place; the list is refilled in place rather than replaced.
        Set<Readback> unique = new LinkedHashSet<Readback>(readbacks);
        readbacks.clear();
        readbacks.addAll(unique);

        List<FalsifiableFields> falsifiableFields = offer.falsifiedInformation();
        // Remove falsified fields from the readbacks
        if(falsifiableFields != null && falsifiableFields.size() > 0) {
            List<String> removeARef = new ArrayList<String>();
            for(FalsifiableFields field : falsifiableFields) {
                removeARef.add(field.getaRef());
            }
            // Falsified contact rows are removed before grouping, so they appear in no section.
            readbacks = removeReadbacks(removeARef, readbacks);
        }

        // Parse Readbacks
        this.readbacksModel = parseReadbacksForDisplay(readbacks);

        if(offer instanceof OfferReview) {
            OfferReview tmpOffer = (OfferReview)offer;
            if(tmpOffer.getDashboardOffer() != null) {
                // Runs before setConatInfoReadbacks, so a phone taken from the confirmed contact
                // info is still reformatted there. A null contact list from readbacksModel is
                // ignored by updateContactInfoIfNeeded.
                updateContactInfoIfNeeded(tmpOffer.getDashboardOffer().getConfirmConditionContactInfo(), readbacksModel.get(Readback.ReadbackSection.CONTACTINFORMATION));
            }
        }

        // Must be created before the calls below, each of which may put into it.
        dataModelsFromReadback = new HashMap<ReviewSectionType, List<Readback>>();
        setConatInfoReadbacks();
        setReplacementVehicleReadbacks();
        setVehicleInformationReadbacks();
        setPaintmeterInformation();
        setVehicleHistory(scratchpad);
        setAppraiserNotes();
        setAftermarketAndConditionReport(scratchpad);
        setReplacementVehicleInfo();
        setAdditionalNotes();
    }


    /**
     * Stores the contact rows under ContactInformation after reformatting the first row whose aRef
     * is "cr/ui/Phone", compared ignoring case. Injected phone rows carry the aRef "injected" and
     * are left as they are.
     */
    private void setConatInfoReadbacks() {

        List<Readback> list = readbacksModel.get(Readback.ReadbackSection.CONTACTINFORMATION);
        if(list == null)
            return;

        Collection<Readback> collection = Collections2.filter(list, new Predicate<Readback>() {
            @Override
            public boolean apply(Readback readback) {
                return readback.getaRef() != null && readback.getaRef().equalsIgnoreCase("cr/ui/Phone");
            }
        });
        if(collection.size() > 0) {
            Readback readback = collection.iterator().next();
            readback.setResponse(UsPhoneNumberFormatter.formatToUSANumberFromOtherFormat(readback.getResponse()));
        }
        dataModelsFromReadback.put(ReviewSectionType.ContactInformation, list);
    }

    /**
     * Replaces blank answers with display text. A response of exactly ", " becomes "None
     * Specified" whatever the aRef. An empty price range, year range or monthly payment becomes
     * "Any Price", "Any Year" or "None Specified". Rows with a null aRef or response are left
     * unchanged.
     */
    private void setReplacementVehicleReadbacks() {
        List<Readback> list = readbacksModel.get(Readback.ReadbackSection.REPLACEMENTVEHICLE);
        if(list == null)
            return;

        for(Readback tmp: list) {
            if(tmp.getaRef() != null && tmp.getResponse() != null) {
                if(tmp.getaRef() != null && tmp.getResponse().equals(", ")) {
                    tmp.setResponse("None Specified");
                } else if(tmp.getaRef().equals("cr/rv/PriceRange") && tmp.getResponse().equals("")) {
                    tmp.setResponse("Any Price");
                } else if(tmp.getaRef().equals("cr/rv/YearRange") && tmp.getResponse().equals("")) {
                    tmp.setResponse("Any Year");
                } else if(tmp.getaRef().equals("cr/rv/MonthlyPayment") && tmp.getResponse().equals("")) {
                    tmp.setResponse("None Specified");
                }
            }
        }
        dataModelsFromReadback.put(ReviewSectionType.ReplacementVehicle, list);
    }

    /**
     * Reformats only the first mileage row. From "12345 miles", " miles" is stripped, the rest
     * goes through MileageFormatter, and " miles" is appended again, so the suffix never doubles.
     * That row's response must be non-null.
     */
    private void setVehicleInformationReadbacks() {

        List<Readback> list = readbacksModel.get(Readback.ReadbackSection.VEHICLEINFORMATION);
        if(list == null)
            return;

        Collection<Readback> collection = Collections2.filter(list, new Predicate<Readback>() {
            @Override
            public boolean apply(Readback readback) {
                return readback.getaRef() != null && readback.getaRef().equalsIgnoreCase("cr/vd/CurrentMileage");
            }
        });
        if(collection.size() > 0) {
            Readback readback = collection.iterator().next();
            String mil = MileageFormatter.getFormattedMileage(readback.getResponse().replace(" miles", "")) + " miles";
            readback.setResponse(mil);
        }
        dataModelsFromReadback.put(ReviewSectionType.VehicleInformation, list);
    }

    private void setPaintmeterInformation() {
        Map<AvailableQuestionnaires.QuestionnaireType,ReviewReturnObject> sectionValues = offer.sectionValues();
        // offer.sectionValues() must be non-null; a missing PAINTMETER entry leaves
        // paintMeterQuestionnaire null.
        ReviewReturnObject rro = sectionValues.get(AvailableQuestionnaires.QuestionnaireType.PAINTMETER);
        if(rro !=  null) {
            Questionnaire questionnaire = rro.getQuestionnaire();
            // A null answer list, or one with at most one entry, counts as unanswered: the
            // questionnaire is built without answers and its header is set to the no button.
            if(rro.getAnswers() == null || rro.getAnswers().size() <= 1) {
                paintMeterQuestionnaire = new PaintMeterQuestionnaire(questionnaire, null);
                paintMeterQuestionnaire.setYesNoValue(HeaderStateDetails.HeaderTitleSelectionType.NoButtonSelect);
            } else {
                paintMeterQuestionnaire = new PaintMeterQuestionnaire(questionnaire, rro.getAnswers());
                // No vehicle type parsed: retry with the condition report questionnaire id
                if(paintMeterQuestionnaire.getVehicleType() == null && sectionValues.get(AvailableQuestionnaires.QuestionnaireType.CONDITIONS) != null) {
                    ReviewReturnObject rro2 = sectionValues.get(AvailableQuestionnaires.QuestionnaireType.CONDITIONS);
                    Questionnaire questionnaire2 = rro2.getQuestionnaire();

                    // questionnaire is the same object rro returns, so setting its id changes the
                    // one passed to the rebuild on the next line. If the vehicle type is still
                    // null after that single retry, it is kept.
                    questionnaire.setId(questionnaire2.getId());
                    paintMeterQuestionnaire = new PaintMeterQuestionnaire(rro.getQuestionnaire(), rro.getAnswers());

                }
            }
        }
    }

    /**
     * With both answers and questionnaire present, builds the history model. If either is null,
     * the VEHICLEHISTORY readbacks, including the moved pedigree rows, are stored instead. With no
     * HISTORY entry at all, neither happens and VehicleHistory gets no key.
     */
    private void setVehicleHistory(Scratchpad scratchpad) {
        Map<AvailableQuestionnaires.QuestionnaireType,ReviewReturnObject> sectionValues = offer.sectionValues();
        ReviewReturnObject rro = sectionValues.get(AvailableQuestionnaires.QuestionnaireType.HISTORY);
        if(rro !=  null) {
            Questionnaire questionnaire = rro.getQuestionnaire();
            if(rro.getAnswers() != null && questionnaire != null) {
                vehicleHistoryQuestionnaire = new VehicleHistoryQuestionnaire(questionnaire, rro.getAnswers(), scratchpad);
            } else {
                vehicleHistoryQuestionnaire = null;
                setVehicleHistoryFromReadbacks();
            }
        }
    }

    /**
     * Both models are built from the same conditions questionnaire and answers, and the scratchpad
     * is flagged as having a submitted condition report. If either is null, nothing changes,
     * including the flag.
     */
    private void setAftermarketAndConditionReport(Scratchpad scratchpad) {
        Map<AvailableQuestionnaires.QuestionnaireType,ReviewReturnObject> sectionValues = offer.sectionValues();
        ReviewReturnObject rro = sectionValues.get(AvailableQuestionnaires.QuestionnaireType.CONDITIONS);
        if(rro !=  null) {
            Questionnaire questionnaire = rro.getQuestionnaire();
            if(rro.getAnswers() != null && questionnaire != null) {
                scratchpad.setConditionReportHasBeenSubmitted(true);
                aftermarketOptionsQuestionnaire = new AftermarketOptionsQuestionnaire(questionnaire, rro.getAnswers());
                conditionReportQuestionnaire = new ConditionReportQuestionnaire(questionnaire, rro.getAnswers(), true);
            }
        }
    }

    /**
     * Only an OfferReview supplies its REPLACEMENTVEHICLE data pack; any other offer passes null.
     */
    private void setReplacementVehicleInfo() {
        Map<AvailableQuestionnaires.QuestionnaireType,ReviewReturnObject> sectionValues = offer.sectionValues();
        ReviewReturnObject rro = sectionValues.get(AvailableQuestionnaires.QuestionnaireType.REPLACEMENTVEHICLE);
        if(rro !=  null) {
            Questionnaire questionnaire = rro.getQuestionnaire();
            if(rro.getAnswers() != null && questionnaire != null) {
                if(offer instanceof OfferReview) {
                    OfferReview tmpOffer = (OfferReview)offer;
                    replacementVehicleDataSource = new ReplacementVehicleDataSource(questionnaire, rro.getAnswers(), tmpOffer.getDataPacks().get(AvailableQuestionnaires.QuestionnaireType.REPLACEMENTVEHICLE));
                } else {
                    replacementVehicleDataSource = new ReplacementVehicleDataSource(questionnaire, rro.getAnswers(), null);
                }
            }
        }
    }

    /**
     * The stored list is null when no readback landed in VEHICLEHISTORY, so readers of the map
     * must handle a null value.
     */
    private void setVehicleHistoryFromReadbacks() {
        List<Readback> list = readbacksModel.get(Readback.ReadbackSection.VEHICLEHISTORY);
        dataModelsFromReadback.put(ReviewSectionType.VehicleHistory, list);
    }

    /**
     * Takes the response of the first ETC row whose aRef is exactly "cr/etc/AdjusterComments".
     * This match is case-sensitive, unlike the phone and mileage filters. appraiserNotes stays
     * null when no such row exists.
     */
    private void setAppraiserNotes() {
        List<Readback> list = readbacksModel.get(Readback.ReadbackSection.ETC);
        if(list == null)
            return;

        Collection<Readback> collection = Collections2.filter(list, new Predicate<Readback>() {
            @Override
            public boolean apply(Readback readback) {
                return readback.getaRef() != null && readback.getaRef().equals("cr/etc/AdjusterComments");
            }
        });
        if(collection.size() > 0) {
            Readback readback = collection.iterator().next();
            if (readback != null) {
                this.appraiserNotes = readback.getResponse();
            }
        }
    }

    /**
     * Same lookup as setAppraiserNotes, but for "cr/etc/UserComments", filling additionalComments.
     */
    private void setAdditionalNotes() {
        List<Readback> list = readbacksModel.get(Readback.ReadbackSection.ETC);
        if(list == null)
            return;

        Collection<Readback> collection = Collections2.filter(list, new Predicate<Readback>() {
            @Override
            public boolean apply(Readback readback) {
                return readback.getaRef() != null && readback.getaRef().equals("cr/etc/UserComments");
            }
        });
        if(collection.size() > 0) {
            Readback readback = collection.iterator().next();
            if (readback != null) {
                this.additionalComments = readback.getResponse();
            }
        }
    }

    // Remove Readbacks from list
    public List<Readback> removeReadbacks(final List<String> aRefList, List<Readback> readbacks) {
        // Keeps each readback whose aRef is contained in no list entry, then copies the filtered
        // view into a new ArrayList, so the input list is not changed. An empty result is an empty
        // list, not null.
        Collection<Readback> collection = Collections2.filter(readbacks, new Predicate<Readback>() {
            @Override
            public boolean apply(Readback readback) {
                return !isListConatins(aRefList, readback.getaRef());
            }
        });

        List<Readback> temp = new ArrayList<Readback>();
        if(collection.size() > 0)
            temp.addAll(collection);

        return temp;
    }

    /**
     * Substring test, not equality: returns true when any trimmed entry contains aRef, e.g. aRef
     * "cr/vd/VIN" matches the entry "cr/vd/VIN". Callers must pass a non-null aRef, since
     * String.contains throws NullPointerException on null.
     */
    private boolean isListConatins(List<String> list, String aRef) {
        for(String value : list) {
            if(value.trim().contains(aRef)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Changes each matching readback's section in place and skips rows with a null aRef; the list
     * order is unchanged.
     */
    private void move(List<Readback> readbacks, String criteria, Readback.ReadbackSection section) {
        for(Readback readback : readbacks) {
            String aRef = readback.getaRef();
            String cat = criteria;

            if(aRef != null && cat != null && aRef.contains(criteria)) {
                readback.setSection(section.toString());
            }
        }
    }

    /* Parsing Readbacks Logic */
    // Make Key-Value map of readbacks to their sections
    private Map<Readback.ReadbackSection, List<Readback>> parseReadbacksForDisplay(List<Readback> readbacks) {
        // Rows whose section string sectionFromString maps to null are dropped. Within each
        // section, rows keep list order, while the HashMap gives no order between sections.
        Map<Readback.ReadbackSection, List<Readback>> map = new HashMap<Readback.ReadbackSection, List<Readback>>();
        List<Readback> displayList = filterReadbacks(readbackWhitelist, readbacks);
        for(Readback readback : displayList) {
            Readback.ReadbackSection section = readback.sectionFromString();
            if(section != null) {
                List<Readback> readbackTmplist;
                // A list is put into the map only the first time its section appears; later rows
                // are appended to that same list.
                if(map.containsKey(section)) {
                    readbackTmplist = map.get(section);
                }else {
                    readbackTmplist = new ArrayList<Readback>();
                }
                readbackTmplist.add(readback);
                if(!map.containsKey(section)) {
                    map.put(section, readbackTmplist);
                }
            }
        }
        return map;
    }

    // Filter Readbacks by WhiteList from above
    private List<Readback> filterReadbacks(final List<String> whiteList, List<Readback> readbacksInput) {
        // Inverse of removeReadbacks: keeps only rows whose aRef is contained in some whitelist
        // entry, in input order.
        Collection<Readback> collection = Collections2.filter(readbacksInput, new Predicate<Readback>() {
            @Override
            public boolean apply(Readback readback) {
                return isListConatins(whiteList, readback.getaRef());
            }
        });

        List<Readback> temp = new ArrayList<Readback>();
        if(collection.size() > 0)
            temp.addAll(collection);

        return temp;
    }

    /**
     * Overwrites the customer contact rows with the confirmed contact info, matching aRefs
     * exactly. A null zip, email or phone is shown as "Not Entered". Every row's aRef must be
     * non-null, and injected rows are left as they are.
     */
    private void updateContactInfoIfNeeded(ConfirmConditionContactInfo conditionContactInfo, List<Readback> readbacks) {
        if(conditionContactInfo == null || readbacks == null)
            return;

        for(Readback readback : readbacks) {
            if (readback.getaRef().equals("cr/ui/Name")) {
                readback.setResponse(conditionContactInfo.getFirstName() + " " + conditionContactInfo.getLastName());
            }  else if(readback.getaRef().equals("cr/ui/Location")) {
                if(conditionContactInfo.getZip() != null)
                    readback.setResponse(conditionContactInfo.getZip());
                else
                    readback.setResponse("Not Entered");
            } else if(readback.getaRef().equals("cr/ui/Email")) {
                if(conditionContactInfo.getEmail() != null)
                    readback.setResponse(conditionContactInfo.getEmail());
                else
                    readback.setResponse("Not Entered");
            } else if(readback.getaRef().equals("cr/ui/Phone")) {
                if(conditionContactInfo.getPhone() != null)
                    readback.setResponse(conditionContactInfo.getPhone());
                else
                    readback.setResponse("Not Entered");
            }
        }
    }

    /* Getters / Setters */
    public boolean isEditAdditionalComments() {
        // Defaults to true; nothing in this class reads it, it only carries the flag for callers.
        return editAdditionalComments;
    }

    public void setEditAdditionalComments(boolean editAdditionalComments) {
        this.editAdditionalComments = editAdditionalComments;
    }

    public Map<Readback.ReadbackSection, List<Readback>> getReadbacksModel() {
        return readbacksModel;
    }

    /**
     * Replacing the model does not rebuild dataModelsFromReadback or the notes, which the
     * constructor derived from the old one.
     */
    public void setReadbacksModel(Map<Readback.ReadbackSection, List<Readback>> readbacksModel) {
        this.readbacksModel = readbacksModel;
    }

    /**
     * Null if the constructor returned early on null readbacks.
     */
    public Map<ReviewSectionType, List<Readback>> getDataModelsFromReadback() {
        return dataModelsFromReadback;
    }

    public void setDataModelsFromReadback(Map<ReviewSectionType, List<Readback>> dataModelsFromReadback) {
        this.dataModelsFromReadback = dataModelsFromReadback;
    }

    public PaintMeterQuestionnaire getPaintMeterQuestionnaire() {
        return paintMeterQuestionnaire;
    }

    public void setPaintMeterQuestionnaire(PaintMeterQuestionnaire paintMeterQuestionnaire) {
        this.paintMeterQuestionnaire = paintMeterQuestionnaire;
    }

    public VehicleHistoryQuestionnaire getVehicleHistoryQuestionnaire() {
        return vehicleHistoryQuestionnaire;
    }

    public void setVehicleHistoryQuestionnaire(VehicleHistoryQuestionnaire vehicleHistoryQuestionnaire) {
        this.vehicleHistoryQuestionnaire = vehicleHistoryQuestionnaire;
    }

    public String getAppraiserNotes() {
        return appraiserNotes;
    }

    public void setAppraiserNotes(String appraiserNotes) {
        this.appraiserNotes = appraiserNotes;
    }

    public String getAdditionalComments() {
        return additionalComments;
    }

    public void setAdditionalComments(String additionalComments) {
        this.additionalComments = additionalComments;
    }

    public AftermarketOptionsQuestionnaire getAftermarketOptionsQuestionnaire() {
        return aftermarketOptionsQuestionnaire;
    }

    public void setAftermarketOptionsQuestionnaire(AftermarketOptionsQuestionnaire aftermarketOptionsQuestionnaire) {
        this.aftermarketOptionsQuestionnaire = aftermarketOptionsQuestionnaire;
    }

    public ConditionReportQuestionnaire getConditionReportQuestionnaire() {
        return conditionReportQuestionnaire;
    }

    public void setConditionReportQuestionnaire(ConditionReportQuestionnaire conditionReportQuestionnaire) {
        this.conditionReportQuestionnaire = conditionReportQuestionnaire;
    }

    public ReplacementVehicleDataSource getReplacementVehicleDataSource() {
        return replacementVehicleDataSource;
    }

    public void setReplacementVehicleDataSource(ReplacementVehicleDataSource replacementVehicleDataSource) {
        this.replacementVehicleDataSource = replacementVehicleDataSource;
    }

    public ReviewDataSource getOffer() {
        return offer;
    }

    /**
     * Changing the offer after construction does not recompute any derived field.
     */
    public void setOffer(ReviewDataSource offer) {
        this.offer = offer;
    }
}
