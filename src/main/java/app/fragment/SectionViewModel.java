package app.fragment;

import a.n.p;
import a.n.r;
import a.n.y;
import a.n.z;

/**
 * ViewModel representing a section of the applications list page
 */
public class SectionViewModel extends z {

    /**
     * Holds the section index of this page; written only through setSection.
     */
    public r<Integer> sectionNumber = new r<>();

    public SectionViewModel() {
        r<Integer> source = this.sectionNumber;
        a.c.a.c.a_2<Integer, String> f = new a.c.a.c.a_2<Integer, String>() {
            @Override public String a(Integer input) {
                return "Hello world from section: " + input;
            }
        };
        // map the section number into a derived live data
        p mapped = new p<>();
        y observer = new y(mapped, f);
        p.a_2 addedSource = new p.a_2<>(source, observer);
        p.a_2 existing = (p.a_2) mapped.j.b(source, addedSource);
        // A source may be added a second time only with the same observer; a different observer
        // throws.
        if (existing != null && existing.b != observer) {
            throw new IllegalArgumentException("This source was already added with the different observer");
        }
        // The new source is started at once only when it was newly added and mapped.a() holds.
        if (existing == null && mapped.a()) {
            addedSource.a();
        }
    }

    public void setSection(int section) {
        sectionNumber.a(section);
    }

}
