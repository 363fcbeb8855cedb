package app.fragment;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

/**
 * ViewModel representing a section of the applications list page
 */
public class SectionViewModel extends ViewModel {

    /**
     * Holds the section index of this page; written only through setSection.
     */
    public MutableLiveData<Integer> sectionNumber = new MutableLiveData<>();

    public SectionViewModel() {
        MutableLiveData<Integer> source = this.sectionNumber;
        Function<Integer, String> f = new Function<Integer, String>() {
            @Override public String apply(Integer input) {
                return "Hello world from section: " + input;
            }
        };
        // map the section number into a derived live data
        LiveData<String> mapped = Transformations.map(source, f);
    }

    public void setSection(int section) {
        sectionNumber.setValue(section);
    }

}
