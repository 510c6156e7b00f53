/*
 * Identifies a pitch by one integer, with twelve semitones per octave and C of octave 0 as 0. get
 * interns the instances, so each id maps to one Note object. equals and hashCode compare only the
 * id. The letters map to the semitone offsets of the natural notes, and SHARP and FLAT add or
 * subtract one.
 */
package de.selvodor.tools.sound;

import java.util.HashMap;

public class Note {
        public static final int C = 0;
        public static final int D  = C+2;       
        public static final int E  = C+4;       
        public static final int F  = C+5;       
        public static final int G  = C+7;       
        public static final int A  = C+9;       
        public static final int B  = C+11;      

        public static final int SHARP = +1;
        public static final int FLAT = -1;


        static final int SEMITONES_PER_OCTAVE = 12;
    
        private static final HashMap<Integer, Note> instances = new HashMap<Integer, Note>();

        /**
         * Looks in the cache first and creates and stores a Note only on a miss, so repeated calls
         * with the same id return the same instance.
         */
        public static Note get(int id) {
            Note ret = instances.get(id);
            if(null == ret) {
                ret = new Note(id);
                instances.put(id, ret);
            }
            return ret;
        }

        
        public static Note get(int note, int octave) {
            return get(noteID(note, octave));
        }
        
        public static Note get(String note) {
            return get(noteID(note));
        }
        
        /**
         * Octave 4 with A (9) gives 12 * 4 + 9 = 57. Note values outside 0..11 carry into the next
         * octave: 12 in octave 3 gives 48, the same as C in octave 4.
         */
        public static int noteID(int note, int octave) {
            return SEMITONES_PER_OCTAVE * octave + note;
        }
        
        /**
         * Parses an uppercase letter, then any run of 'b' (flat) or '#' (sharp) marks, then a
         * decimal octave. "Bb3" gives 11 - 1 + 36 = 46, and "C#-1" gives 1 - 12 = -11. An unknown
         * or lowercase first letter throws IllegalArgumentException. A string that ends after the
         * marks throws from charAt, and octave text that is not a number throws
         * NumberFormatException.
         */
        private static int noteID(String note) {
            int id = 0;
            char c = note.charAt(0);
            switch(c) {
            case 'C':
                id = C;
                break;
            case 'D':
                id = D;
                break;
            case 'E':
                id = E;
                break;
            case 'F':
                id = F;
                break;
            case 'G':
                id = G;
                break;
            case 'A':
                id = A;
                break;
            case 'B':
                id = B;
                break;
            default:
                throw new IllegalArgumentException("Unable to read note " + c);
            }
            int i = 1;
            for(;;) {
                c = note.charAt(i);
                if('b' == c) {
                    id += FLAT;
                    i += 1;
                } else if('#' == c) {
                    id += SHARP;
                    i += 1;
                } else {
                    break;
                }
            }
            String numpart = note.substring(i);
            int octave = Integer.parseInt(numpart);
            return noteID(id, octave);
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + id;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            Note other = (Note) obj;
            if (id != other.id)
                return false;
            return true;
        }

        public int getID() {
            return id;
        }

        private final int id;

        private Note(int id) {
            this.id = id;
        }

        private Note(int note, int octave) {
            this(noteID(note, octave));
        }    
    }
